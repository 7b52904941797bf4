package com.im.geepeeyes.location;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Bundle;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.im.geepeeyes.controller.AppController;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Takes single fixes of this device's location and reports them to the server: on demand for a
 * person tracking this device, or on the schedule that OnAlarmReceiver keeps.
 */
public class LocationSetup implements LocationListener {

    private static LocationSetup mInstance;
    public boolean isConnected;
    private Context mContext;
    private LocationManager locationManager;
    private String provider;

    private LocationSetup(Context context) {
        mContext = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized LocationSetup getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new LocationSetup(context.getApplicationContext());
        }
        // Connected while an enabled provider is at hand
        mInstance.provider = mInstance.locationManager.getBestProvider(new Criteria(), true);
        mInstance.isConnected = mInstance.provider != null;
        return mInstance;
    }

    public void startOnDemandLocationUpdates(String pid, String pcontact, String pname, String cid, String ccontact, String cname) {
        AppController.pid = pid;
        AppController.pcontact = pcontact;
        AppController.pname = pname;
        AppController.cid = cid;
        AppController.ccontact = ccontact;
        AppController.cname = cname;
        locationManager.requestLocationUpdates(provider, 0, 0, this);
    }

    public void startScheduledLocationUpdates() {
        AppController.ScheduledLocationFlag = true;
        locationManager.requestLocationUpdates(provider, 0, 0, this);
    }

    @Override
    public void onLocationChanged(Location location) {
        locationManager.removeUpdates(this);
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        Intent battery = mContext.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        String percentage = String.valueOf(battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100
                / battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100));

        if (AppController.OnDemandLocationFlag) {
            AppController.OnDemandLocationFlag = false;
            Map<String, String> params = new HashMap<String, String>();
            params.put("action", "ondemandlocation");
            params.put("pid", AppController.pid);
            params.put("pcontact", AppController.pcontact);
            params.put("pname", AppController.pname);
            params.put("cid", AppController.cid);
            params.put("ccontact", AppController.ccontact);
            params.put("cname", AppController.cname);
            params.put("lat", String.valueOf(location.getLatitude()));
            params.put("lng", String.valueOf(location.getLongitude()));
            params.put("battery", percentage);
            params.put("time", time);
            send(params);
        }
        if (AppController.ScheduledLocationFlag) {
            AppController.ScheduledLocationFlag = false;
            // Speed from the previous fix, as Demoactivity computes it
            int speed = 0;
            if (AppController.lasttime != null) {
                double distance = AppController.distancebetweenLatLng(AppController.lastLat, AppController.lastLng,
                        location.getLatitude(), location.getLongitude()) * 1000;
                double sec = AppController.getSeconds(AppController.lasttime, time);
                if (sec > 0) {
                    speed = (int) ((distance / sec) * 18 / 5);
                }
            }
            Map<String, String> params = new HashMap<String, String>();
            params.put("action", "updatelocation");
            params.put("cid", AppController.getValueFromSharedPreference(mContext, "user_id"));
            params.put("lat", String.valueOf(location.getLatitude()));
            params.put("lng", String.valueOf(location.getLongitude()));
            params.put("battery_percentage", percentage);
            params.put("time", time);
            params.put("speed", String.valueOf(speed));
            send(params);
            AppController.lastLat = location.getLatitude();
            AppController.lastLng = location.getLongitude();
            AppController.lasttime = time;
        }
    }

    private void send(final Map<String, String> params) {
        StringRequest req = new StringRequest(Request.Method.POST, AppController.url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(req);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
