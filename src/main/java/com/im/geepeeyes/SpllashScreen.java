/*
 * Shows a splash layout and, 3000 ms after each resume, routes on stored preferences. A user_id or
 * user_mobile equal to "ND" sends the user to LoginScreen. Otherwise it checks push registration
 * and opens TrackScreen. onResume creates the Timer that onPause cancels, so leaving early stops
 * the routing.
 */
package com.im.geepeeyes;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.im.geepeeyes.controller.AppController;

import java.util.Timer;
import java.util.TimerTask;

public class SpllashScreen extends AppCompatActivity {

    private PendingIntent mLocationPendingIntent;
    /**
     * Replaced on every resume; onPause cancels the current one.
     */
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spllash_screen);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new timer is scheduled on every resume, so each return to this screen routes again
        // after 3000 ms; leaving the screen cancels it.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                // Runs on the Timer's background thread. Either value equal to "ND" counts as no
                // saved login.
                if (AppController.getValueFromSharedPreference(getApplicationContext(), "user_id").equals("ND") || AppController.getValueFromSharedPreference(getApplicationContext(), "user_mobile").equals("ND")) {
                    startActivity(new Intent(SpllashScreen.this, LoginScreen.class));
                } else {
                    checkGCMRegistration();
                    startActivity(new Intent(SpllashScreen.this, TrackScreen.class));
                }
            }
        }, 3000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        timer.cancel();
    }

    /**
     * Requests push registration when no gcmid is stored. It then rereads gcmid and, if one is
     * present and "gcmidonourserver" is "false", sends it through registerUser.
     */
    public void checkGCMRegistration() {
        if (AppController.getValueFromSharedPreference(getApplicationContext(), "gcmid").equals("ND")) {
            AppController.registerOnGcm(getApplicationContext());
        }
        if (!AppController.getValueFromSharedPreference(getApplicationContext(), "gcmid").equals("ND") && AppController.getValueFromSharedPreference(getApplicationContext(), "gcmidonourserver").equals("false")) {
            AppController.registerUser(getApplicationContext(), AppController.getValueFromSharedPreference(getApplicationContext(), "gcmid"));
        }
    }
}
