/*
 * Shows one location on a map. Latitude, longitude, time and battery arrive as string extras. A
 * single marker is placed there with "lat, lng" as its title and "time / battery%" as its snippet,
 * then the camera centres on it at zoom 12.
 */
package com.im.geepeeyes;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.im.geepeeyes.controller.AppController;

public class SingleLocationMapScreen extends AppCompatActivity {
    String lat, lng, time, battery;
    GoogleMap googleMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_location_map_screen);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // getMap can return null; initilizeMap checks for that and shows a toast instead of
        // drawing.
        googleMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();
        Intent intent = getIntent();
        lat = intent.getStringExtra("lat");
        lng = intent.getStringExtra("lng");
        battery = intent.getStringExtra("battery");
        time = intent.getStringExtra("time");
        initilizeMap();
    }

    private void initilizeMap() {
        try {
            if (googleMap == null) {
                AppController.showToast(getApplicationContext(), "Sorry! unable to create maps");
            } else {
                    MarkerOptions markerOptions = new MarkerOptions();
                    // parseDouble throws on a null or non-numeric extra. The outer catch swallows
                    // it, leaving the map with no marker and no camera move.
                    LatLng submitLatLng = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
                    markerOptions.position(submitLatLng).title(lat+", "+lng).snippet(time+" / "+battery+"%");
                    googleMap.addMarker(markerOptions);

                    try {
                        // A failure here is caught on its own, so the zoom animation below still
                        // runs.
                        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(lat), Double.parseDouble(lng)), 12.0f));
                    } catch (Exception e) {
                    }
                    // Animates to zoom 12 over 2000 ms, the same level the move above already set.
                    googleMap.animateCamera(CameraUpdateFactory.zoomTo(12.0f), 2000, null);
            }
        } catch (Exception e) {
        }
    }
}
