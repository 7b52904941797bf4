/*
 * Stand-in for Google's maps library (not served with MapFragment.getMap(); a map renderer is not
 * rebuilt): the map lists each marker's title and snippet as plain text.
 */
package com.google.android.gms.maps;

public final class CameraUpdate {

    CameraUpdate() {
    }
}
