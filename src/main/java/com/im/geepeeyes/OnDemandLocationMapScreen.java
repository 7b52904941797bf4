/*
 * Shows one reported location of a child on a map. onCreate reads the coordinates, battery level,
 * time and the child's id, name and contact as string Intent extras, then installs an info window
 * layout. initilizeMap then drops one marker at that point and zooms in.
 */
package com.im.geepeeyes;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.im.geepeeyes.controller.AppController;

public class OnDemandLocationMapScreen extends AppCompatActivity {

    String lat,lng,battery,time,cid,cname,ccontact;
    GoogleMap googleMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_demand_location_map_screen);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

         // getMap can return null; initilizeMap checks for that before adding the marker.
         googleMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.map))
                .getMap();

        googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

            @Override
            public View getInfoWindow(Marker marker)
            {
                // Returning null keeps the map's default window frame and asks getInfoContents for
                // the inner view only.
                return null;

            }

            // A custom view is used so the snippet's line break shows. For name N, contact C, time
            // T and battery 80, it reads "N (C)", then "T / 80%" on the next line, under a bold
            // centred title "lat, lng".
            @Override
            public View getInfoContents(Marker marker)
            {



                // Define layout of Info window
                LinearLayout info = new LinearLayout(OnDemandLocationMapScreen.this);
                info.setOrientation(LinearLayout.VERTICAL);
                TextView title = new TextView(OnDemandLocationMapScreen.this);
                title.setTextColor(Color.BLACK);
                title.setGravity(Gravity.CENTER);
                title.setTypeface(null, Typeface.BOLD);
                title.setText(marker.getTitle());
                TextView snippet = new TextView(OnDemandLocationMapScreen.this);
                snippet.setTextColor(Color.GRAY);
                snippet.setText(marker.getSnippet());

                info.addView(title);
                info.addView(snippet);
                return info;
            }
        });
        Intent i=getIntent();
        lat=i.getStringExtra("lat");
        lng=i.getStringExtra("lng");
        battery=i.getStringExtra("battery");
        time=i.getStringExtra("time");
        cid=i.getStringExtra("cid");
        cname=i.getStringExtra("cname");
        ccontact=i.getStringExtra("ccontact");

        initilizeMap();

    }

    private void initilizeMap() {
        try {
            if (googleMap == null) {
                AppController.showToast(getApplicationContext(),"Sorry! unable to create maps");
            }else {
                MarkerOptions options = new MarkerOptions();

                // lat and lng must parse as doubles; a missing or malformed extra throws, the
                // outer catch swallows it, and the map is left without a marker.
                options.position(new LatLng(Double.parseDouble(lat), Double.parseDouble(lng)))
                        .title(lat+", "+lng)
                        .snippet(cname+" ("+ccontact+")\n"+time+" / "+battery+"%");
                googleMap.addMarker(options);
                // A failure in the camera move is ignored, so the zoom animation below still runs.
                try {
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(lat), Double.parseDouble(lng)), 12));
                }catch (Exception e){

                }

                // Animates to zoom level 12 over 2000 ms; the null callback means nothing runs
                // when it ends.
                googleMap.animateCamera(CameraUpdateFactory.zoomTo(12), 2000, null);

            }
        }catch (Exception e){
        }
    }
}
