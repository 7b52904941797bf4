package com.im.geepeeyes;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.im.geepeeyes.adapters.LocationListAdapter;
import com.im.geepeeyes.model.Location;
import com.im.geepeeyes.sqlite.LocationSqliteHandler;

import java.util.List;

/**
 * Location history of one tracked person, on the map and as a list, newest first.
 */
public class MapScreen extends AppCompatActivity {

    GoogleMap googleMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_screen);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Intent intent = getIntent();
        setTitle(intent.getStringExtra("userName"));

        List<Location> locations = new LocationSqliteHandler(getApplicationContext()).getLocations(intent.getStringExtra("userId"));
        googleMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();
        try {
            for (Location location : locations) {
                googleMap.addMarker(new MarkerOptions()
                        .position(new LatLng(Double.parseDouble(location.getLat()), Double.parseDouble(location.getLng())))
                        .title(location.getLat() + ", " + location.getLng())
                        .snippet(location.getTime() + " / " + location.getBattery() + "%"));
            }
            if (!locations.isEmpty()) {
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(locations.get(0).getLat()),
                        Double.parseDouble(locations.get(0).getLng())), 12.0f));
            }
        } catch (Exception e) {
        }

        RecyclerView list = (RecyclerView) findViewById(R.id.locations);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new LocationListAdapter(locations));
    }
}
