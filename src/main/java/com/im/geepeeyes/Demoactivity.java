/*
 * Shows a fixed distance, duration and average speed, computed from hard-coded coordinates and
 * timestamps, as text.
 */
package com.im.geepeeyes;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.im.geepeeyes.controller.AppController;

public class Demoactivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demoactivity);
        TextView txtView= (TextView) findViewById(R.id.textView);

        double distance=AppController.distancebetweenLatLng(18.5308,73.8475,19.2032,73.8743);
        distance=distance*1000;
        double sec=AppController.getSeconds("2016-06-17 00:08:59","2016-06-17 02:08:59");
        // Meters per second times 18/5 gives km/h: 1000 m over 100 s is 10 m/s, which gives 36;
        // the int cast drops any fraction.
        double x=(distance/sec)*18/5;
        int speed= (int) x;

        txtView.setText("Distanace : "+distance+"meter\nTime : "+sec+"sec\nSpeed : "+speed+"km/hr");
    }

}
