/*
 * Checks the location flow. Pushed location updates fill the history that MapScreen lists and
 * opens. An on-demand request makes the app report a GPS fix to ApiServer. Alarms send a report
 * only inside a stored schedule. Before each test, user 1 is signed in and a sticky battery
 * broadcast of 80 out of 100 is sent, which is why every report expects a battery of "80". fix()
 * feeds a GPS position through Robolectric's LocationManager, so it is called after the push or
 * alarm that starts the app listening.
 */
package com.im.geepeeyes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.im.geepeeyes.controller.AppController;
import com.im.geepeeyes.model.Scheduler;
import com.im.geepeeyes.receiver.OnAlarmReceiver;
import com.im.geepeeyes.sqlite.ConfigureSqliteHandler;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LocationTest extends AppTestBase {

    @Before
    public void signInWithBattery() {
        signIn("1", "9000000001", "Asha Rao");
        // The broadcast is sticky, so a receiver registered later in the test still reads level 80
        // of scale 100, which is 80%.
        context().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
    }

    private static String mapText(Activity activity) {
        // The cast expects the map fragment's view to be a TextView, which carries the map's text.
        return ((TextView) activity.getFragmentManager().findFragmentById(R.id.map).getView()).getText().toString();
    }

    private static void fix(double lat, double lng) {
        android.location.Location location = new android.location.Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        shadowOf((LocationManager) context().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    private static void scheduleForMe(String startAt, String stopAt, String day) {
        // Stores one schedule with the given start and stop times, a frequency of "15" and the
        // same flag for all seven days, so "1" turns every day on and "0" turns them all off.
        new ConfigureSqliteHandler(context()).addChildConfiguration(new Scheduler("3", "1", startAt, stopAt, "15", day, day, day, day, day, day, day, "tracked_by"));
    }

    @Test
    public void historyListsNewestFirstAndOpensOneOnTheMap() throws Exception {
        // Two updates for user 2 at the same place and battery, two hours apart, so only the time
        // tells them apart.
        for (String time : new String[]{"2016-06-17 09:00:00", "2016-06-17 11:00:00"}) {
            push("[{\"type\":\"Location Update\",\"cid\":\"2\",\"lat\":\"18.5\",\"lng\":\"73.8\",\"battery_percentage\":\"40\",\"time\":\"" + time + "\",\"speed\":\"5\"}]");
        }
        Intent intent = new Intent().putExtra("userId", "2").putExtra("userName", "Ravi Rao").putExtra("userMobile", "9000000002");
        MapScreen activity = Robolectric.buildActivity(MapScreen.class, intent).setup().get();
        // The map text holds the 09:00 entry, while row 0 of the list below is the 11:00 one: the
        // list puts the newest first.
        assertTrue(mapText(activity).contains("18.5, 73.8\n2016-06-17 09:00:00 / 40%"));
        View row = ((RecyclerView) activity.findViewById(R.id.locations)).findViewHolderForAdapterPosition(0).itemView;
        // "2016-06-17 11:00:00" with speed "5" is expected to show as "11:00 AM 17 Jun | 5 km/hr".
        assertEquals("11:00 AM 17 Jun | 5 km/hr", ((TextView) row.findViewById(R.id.time)).getText().toString());

        row.performClick();
        // Clicking row 0 opens the single-location screen for the 11:00 entry.
        Activity single = Robolectric.buildActivity(SingleLocationMapScreen.class, nextStarted()).setup().get();
        assertEquals("18.5, 73.8\n2016-06-17 11:00:00 / 40%\n", mapText(single));
    }

    @Test
    public void onDemandRequestReportsAFixAndTheResponseShowsIt() throws Exception {
        push("[{\"type\":\"On Demand Location Request\",\"pid\":\"3\",\"pcontact\":\"9000000003\",\"pname\":\"Meera Iyer\","
                + "\"cid\":\"1\",\"ccontact\":\"9000000001\",\"cname\":\"Asha Rao\"}]");
        fix(18.52, 73.85);
        // The report reaches ApiServer over the network, so the main looper is run until it has
        // been recorded.
        waitFor(() -> !ApiServer.locations.isEmpty());
        Map<String, String> report = ApiServer.locations.get(0);
        assertEquals("ondemandlocation", report.get("action"));
        assertEquals("3", report.get("pid"));
        assertEquals("18.52", report.get("lat"));
        assertEquals("80", report.get("battery"));
        // The on-demand flag is expected to be cleared once the report has been sent.
        assertFalse(AppController.OnDemandLocationFlag);

        push("[{\"type\":\"On Demand Location Response\",\"lat\":\"18.52\",\"lng\":\"73.85\",\"battery\":\"80\",\"time\":\"2016-06-17 10:00:00\","
                + "\"cid\":\"1\",\"cname\":\"Asha Rao\",\"ccontact\":\"9000000001\"}]");
        // The response push raises a notification, and its content intent opens the on-demand map
        // for the reported fix.
        Intent opened = PushTest.opened(PushTest.lastNotification());
        Activity screen = Robolectric.buildActivity(OnDemandLocationMapScreen.class, opened).setup().get();
        assertEquals("18.52, 73.85\nAsha Rao (9000000001)\n2016-06-17 10:00:00 / 80%\n", mapText(screen));
    }

    @Test
    public void alarmInsideTheScheduleReportsWithSpeed() throws Exception {
        scheduleForMe("12:00 AM", "11:59 PM", "1");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The last fix is set to one hour ago at 17.5, 73.8. The new fix at 18.5, 73.8 is one
        // degree of latitude further north, about 111 km, so the expected speed is "111" km/hr.
        AppController.lasttime = format.format(new Date(new Date().getTime() - 3600 * 1000));
        AppController.lastLat = 17.5;
        AppController.lastLng = 73.8;
        new OnAlarmReceiver().onReceive(context(), new Intent());
        fix(18.5, 73.8);
        waitFor(() -> !ApiServer.locations.isEmpty());
        Map<String, String> report = ApiServer.locations.get(0);
        assertEquals("updatelocation", report.get("action"));
        assertEquals("1", report.get("cid"));
        assertEquals("80", report.get("battery_percentage"));
        assertEquals("111", report.get("speed"));
        // After the report, the new fix becomes the last known position.
        assertEquals(18.5, AppController.lastLat, 0);
    }

    @Test
    public void alarmOutsideTheScheduleDoesNothing() {
        // With every day flag at "0", no day is in the schedule, so the alarm must not start a
        // scheduled fix.
        scheduleForMe("12:00 AM", "11:59 PM", "0");
        new OnAlarmReceiver().onReceive(context(), new Intent());
        assertFalse(AppController.ScheduledLocationFlag);

        // Now plus two hours in "h:mm a" form. Used as both start and stop, it makes a window that
        // has not begun yet, so the alarm again does nothing.
        String later = new SimpleDateFormat("h:mm a").format(new Date(new Date().getTime() + 2 * 3600 * 1000));
        // The day-off schedule is deleted first, so only the new one is stored.
        new ConfigureSqliteHandler(context()).deleteChildConfiguration();
        scheduleForMe(later, later, "1");
        new OnAlarmReceiver().onReceive(context(), new Intent());
        assertFalse(AppController.ScheduledLocationFlag);
    }
}
