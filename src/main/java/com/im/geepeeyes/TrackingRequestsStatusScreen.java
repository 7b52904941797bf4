package com.im.geepeeyes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.im.geepeeyes.adapters.TrackingRequestsAdapter;
import com.im.geepeeyes.sqlite.TrackingRequestsStatusSqliteHandler;

/**
 * The requests of people who want to track this user, to accept or reject.
 */
public class TrackingRequestsStatusScreen extends AppCompatActivity {

    TrackingRequestsAdapter adapter;

    BroadcastReceiver locationUpdate = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            adapter.updateResults(new TrackingRequestsStatusSqliteHandler(context).getAllRequestsStatus("tracked_by"));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tracking_requests_status_screen);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        adapter = new TrackingRequestsAdapter(this, new TrackingRequestsStatusSqliteHandler(getApplicationContext()).getAllRequestsStatus("tracked_by"));
        RecyclerView requests = (RecyclerView) findViewById(R.id.requests);
        requests.setLayoutManager(new LinearLayoutManager(this));
        requests.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(locationUpdate, new IntentFilter("com.im.geepeeyes.locationupdate"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(locationUpdate);
    }
}
