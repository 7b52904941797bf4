package com.im.geepeeyes;

import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.im.geepeeyes.model.Scheduler;
import com.im.geepeeyes.sqlite.ConfigureSqliteHandler;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Checks schedules in both directions. A Configure Schedule push from user 3 arms a repeating
 * alarm and shows on the read-only screen. A schedule set on ConfigureScreen for user 2 is saved
 * to ApiServer and SQLite and shown again. Helpers read a view's text and the drawable resource
 * behind its background, and build the intent that names the person.
 */
public class ScheduleTest extends AppTestBase {

    @Before
    public void signInAsAsha() {
        signIn("1", "9000000001", "Asha Rao");
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static int background(View screen, int id) {
        // getCreatedFromResId gives the drawable resource the background came from; pink marks a
        // day that is on and gray one that is off.
        return shadowOf(screen.findViewById(id).getBackground()).getCreatedFromResId();
    }

    private static Intent person(String id) {
        return new Intent().putExtra("userId", id).putExtra("userName", "Ravi Rao").putExtra("userMobile", "9000000002");
    }

    @Test
    public void scheduleSetForMeArmsTheAlarmAndShows() {
        push("[{\"type\":\"Configure Schedule\",\"pid\":\"3\",\"startat\":\"8:00 AM\",\"stopat\":\"5:00 PM\",\"frequency\":\"20\","
                + "\"sun\":\"1\",\"mon\":\"0\",\"tue\":\"1\",\"wed\":\"1\",\"thu\":\"1\",\"fri\":\"1\",\"sat\":\"0\"}]");
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) context().getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // Frequency "20" is minutes: 20 * 60 * 1000 = 1,200,000 ms between alarms.
        assertEquals(20 * 60 * 1000, alarm.getIntervalMs());

        View screen = Robolectric.buildActivity(ConfigureScreenWithoutEvents.class, person("3")).setup().get().findViewById(android.R.id.content);
        assertEquals("8:00 AM", text(screen, R.id.from));
        assertEquals("5:00 PM", text(screen, R.id.to));
        assertEquals("20", text(screen, R.id.seekvalue));
        // Sunday was "1" in the push and shows pink; Monday was "0" and shows gray.
        assertEquals(R.drawable.textcircle_pink, background(screen, R.id.sun));
        assertEquals(R.drawable.textcircle_gray, background(screen, R.id.mon));
        // The frequency bar is disabled, because this screen only shows a schedule set by someone
        // else.
        assertFalse(screen.findViewById(R.id.seek1).isEnabled());
    }

    @Test
    public void scheduleForSomeoneITrackSavesAndShowsAgain() throws Exception {
        ConfigureScreen activity = Robolectric.buildActivity(ConfigureScreen.class, person("2")).setup().get();
        // Monday is the only day clicked, and the saved record has mon "1" and sun "0".
        activity.findViewById(R.id.mon).performClick();
        ((SeekBar) activity.findViewById(R.id.seek1)).setProgress(30);
        activity.findViewById(R.id.from).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // updateTime takes 24-hour values, so 8 and 30 become "8:30 AM".
        picker.updateTime(8, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(activity).clickMenuItem(R.id.save);
        assertEquals(TrackScreen.class.getName(), nextStarted().getComponent().getClassName());

        // The saved schedule has pid 1, the signed-in tracker, and cid 2, the person tracked.
        Map<String, String> saved = ApiServer.find(ApiServer.schedules, "pid", "1", "cid", "2");
        assertEquals("8:30 AM", saved.get("startat"));
        // The stop time is never set in this test, so "6:00 PM" is what the screen already held.
        assertEquals("6:00 PM", saved.get("stopat"));
        assertEquals("30", saved.get("frequency"));
        assertEquals("1", saved.get("mon"));
        assertEquals("0", saved.get("sun"));
        Scheduler stored = new ConfigureSqliteHandler(context()).getConfiguration("2");
        assertEquals("8:30 AM", stored.getStartAt());

        // A fresh screen for the same person reads the stored schedule back, and Tuesday, never
        // clicked, stays gray.
        View screen = Robolectric.buildActivity(ConfigureScreen.class, person("2")).setup().get().findViewById(android.R.id.content);
        assertEquals("8:30 AM", text(screen, R.id.from));
        assertEquals("30", text(screen, R.id.seekvalue));
        assertEquals(R.drawable.textcircle_pink, background(screen, R.id.mon));
        assertEquals(R.drawable.textcircle_gray, background(screen, R.id.tue));
    }
}
