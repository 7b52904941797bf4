/*
 * Stand-in for Google's maps library (not served with MapFragment.getMap(); a map renderer is not
 * rebuilt): the map lists each marker's title and snippet as plain text.
 */
package com.google.android.gms.maps.model;

public final class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
