package com.im.geepeeyes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;

import com.im.geepeeyes.adapters.TrackingAdapter;
import com.im.geepeeyes.adapters.TrackingbyAdapter;
import com.im.geepeeyes.controller.AppController;
import com.im.geepeeyes.model.TrackingRequests;
import com.im.geepeeyes.sqlite.TrackingRequestsStatusSqliteHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Home screen: the people this user tracks and the people who track this user.
 */
public class TrackScreen extends AppCompatActivity {

    List<TrackingRequests> trackingList = new ArrayList<>(), trackingbyList = new ArrayList<>();
    TrackingAdapter trackingAdapter;
    TrackingbyAdapter trackingbyAdapter;

    // Listeners for this action refresh their view of the stored data
    BroadcastReceiver locationUpdate = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            prepareTrackingData();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track_screen);

        trackingAdapter = new TrackingAdapter(this, trackingList);
        RecyclerView tracking = (RecyclerView) findViewById(R.id.tracking);
        tracking.setLayoutManager(new LinearLayoutManager(this));
        tracking.setAdapter(trackingAdapter);

        trackingbyAdapter = new TrackingbyAdapter(this, trackingbyList);
        RecyclerView trackingby = (RecyclerView) findViewById(R.id.trackingby);
        trackingby.setLayoutManager(new LinearLayoutManager(this));
        trackingby.setAdapter(trackingbyAdapter);

        AppController.syncTracking(getApplicationContext());
        AppController.syncTrackingConfiguration(getApplicationContext());
        AppController.syncTrackBy(getApplicationContext());
        AppController.syncTrackByConfiguration(getApplicationContext());
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(locationUpdate, new IntentFilter("com.im.geepeeyes.locationupdate"));
        prepareTrackingData();
        showRevokedList();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(locationUpdate);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.track_screen, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.change_password) {
            startActivity(new Intent(this, ChangePasswordScreen.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // The adapters keep the list instances they were given, so those are refilled
    private void prepareTrackingData() {
        TrackingRequestsStatusSqliteHandler db = new TrackingRequestsStatusSqliteHandler(getApplicationContext());
        trackingList.clear();
        trackingList.addAll(db.getAllRequestsStatus("tracking"));
        trackingAdapter.notifyDataSetChanged();
        trackingbyList.clear();
        trackingbyList.addAll(db.getAllRequestsStatus("tracked_by"));
        trackingbyAdapter.notifyDataSetChanged();
    }

    // The revoked-list code: shows the "name - contact" entries once, then forgets them
    private void showRevokedList() {
        String revoked = AppController.getValueFromSharedPreference(getApplicationContext(), "revoked_list");
        if (!revoked.equals("ND")) {
            AppController.removeValueFromSharedPreference(getApplicationContext(), "revoked_list");
            new AlertDialog.Builder(this)
                    .setTitle("Tracking revoked by")
                    .setMessage(revoked.replace(":", "\n"))
                    .setPositiveButton("OK", null)
                    .show();
        }
    }
}
