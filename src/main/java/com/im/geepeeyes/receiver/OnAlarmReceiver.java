package com.im.geepeeyes.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.im.geepeeyes.location.LocationSetup;
import com.im.geepeeyes.model.Scheduler;
import com.im.geepeeyes.sqlite.ConfigureSqliteHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Fired by the alarm that AppController.setUpAlarm arms: reports this device's location when
 * the stored schedule covers the present day and time.
 */
public class OnAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Scheduler scheduler = new ConfigureSqliteHandler(context).getConfigurationByType();
        if (scheduler == null) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        String[] days = {scheduler.getSun(), scheduler.getMon(), scheduler.getTue(), scheduler.getWed(),
                scheduler.getThu(), scheduler.getFri(), scheduler.getSat()};
        if (!days[calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY].equals("1")) {
            return;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat("h:mm a");
            Date now = format.parse(format.format(calendar.getTime()));
            LocationSetup locationSetup = LocationSetup.getInstance(context);
            if (!now.before(format.parse(scheduler.getStartAt())) && !now.after(format.parse(scheduler.getStopAt()))
                    && locationSetup.isConnected) {
                locationSetup.startScheduledLocationUpdates();
            }
        } catch (ParseException e) {
        }
    }
}
