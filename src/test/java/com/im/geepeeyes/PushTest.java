package com.im.geepeeyes;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.im.geepeeyes.controller.AppController;
import com.im.geepeeyes.model.TrackingRequests;
import com.im.geepeeyes.sqlite.TrackingRequestsStatusSqliteHandler;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test sends a push through AppTestBase.push: a JSON array of one object whose "type" selects
 * how the app handles it. The tests then check the notification text, the screen it opens, the
 * local SQLite tables and what ApiServer recorded. User 1 is signed in before each test. The
 * static helpers read the newest notification from Robolectric's NotificationManager and are
 * shared with LocationTest.
 */
public class PushTest extends AppTestBase {

    @Before
    public void signInAsAsha() {
        signIn("1", "9000000001", "Asha Rao");
    }

    static Notification lastNotification() {
        List<Notification> all = shadowOf((NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // The list keeps posting order, so the last element is the newest; it throws if nothing
        // was posted.
        return all.get(all.size() - 1);
    }

    static Intent opened(Notification notification) {
        // getSavedIntent returns the intent inside the notification's PendingIntent, so a test can
        // build the screen a tap would open.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    static String text(Notification notification) {
        // EXTRA_TEXT holds the notification's body line.
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void trackingRequestsAreAcceptedAndRejectedOnTheirScreen() throws Exception {
        push("[{\"type\":\"Tracking Request\",\"userid\":\"2\",\"contact\":\"9000000002\",\"name\":\"Ravi Rao\"}]");
        Notification notification = lastNotification();
        assertEquals("Ravi Rao(9000000002) wants to track you...!", text(notification));
        // A second request arrives before the screen is opened, so the list holds two rows: row 0
        // for user 2, row 1 for user 3.
        push("[{\"type\":\"Tracking Request\",\"userid\":\"3\",\"contact\":\"9000000003\",\"name\":\"Meera Iyer\"}]");
        TrackingRequestsStatusScreen activity = Robolectric.buildActivity(TrackingRequestsStatusScreen.class, opened(notification)).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.requests);

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.accept).performClick();
        // Accepting hides the row's buttons once the server answers, so the test waits for that
        // before checking.
        waitFor(() -> list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnContainer).getVisibility() == View.GONE);
        // The accepted link has pid 2 and cid 1: user 2 tracks the signed-in user.
        assertEquals("accepted", ApiServer.find(ApiServer.links, "pid", "2", "cid", "1").get("status"));
        assertEquals("accepted", new TrackingRequestsStatusSqliteHandler(context()).getRequestsStatus("2").getRequest_status());

        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.reject).performClick();
        // Rejecting removes the local row and leaves no link on the server.
        waitFor(() -> new TrackingRequestsStatusSqliteHandler(context()).getRequestsStatus("3") == null);
        assertNull(ApiServer.find(ApiServer.links, "pid", "3", "cid", "1"));
    }

    @Test
    public void trackingStatusNotifiesAndSyncs() throws Exception {
        // A pending request for user 3 is stored first, so the status push can name and number
        // that user in its text.
        new TrackingRequestsStatusSqliteHandler(context()).addTrackingRequests(new TrackingRequests("3", "9000000003", "Meera Iyer", "pending", "tracking"));
        push("[{\"type\":\"Tracking status\",\"userid\":\"3\",\"status\":\"accepted\"}]");
        assertEquals("Meera Iyer(9000000003) accepted Your Request", text(lastNotification()));
        assertEquals(TrackScreen.class.getName(), opened(lastNotification()).getComponent().getClassName());
        // After the notification, the app syncs the "tracking" list, and the test waits until two
        // rows are stored.
        waitFor(() -> new TrackingRequestsStatusSqliteHandler(context()).getAllRequestsStatus("tracking").size() == 2);
    }

    @Test
    public void instantMessageIsNotified() {
        push("[{\"type\":\"Instant Message\",\"username\":\"Ravi\",\"msg\":\"On my way\"}]");
        Notification notification = lastNotification();
        assertEquals("Ravi : Instant Message", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("On my way", text(notification));
    }

    @Test
    public void cancelTrackingSyncsWhoTracksMe() throws Exception {
        push("[{\"type\":\"Cancel Tracking\",\"pid\":\"3\",\"pname\":\"Meera Iyer\",\"pcontact\":\"9000000003\"}]");
        assertEquals("Meera Iyer(9000000003) stopped tracking you...!", text(lastNotification()));
        // As above, the "tracked_by" list is synced until two rows are stored.
        waitFor(() -> new TrackingRequestsStatusSqliteHandler(context()).getAllRequestsStatus("tracked_by").size() == 2);
    }

    @Test
    public void revokedTrackingIsListedOnceOnTrackScreen() throws Exception {
        push("[{\"type\":\"Revoke Tracking\",\"cid\":\"2\",\"cname\":\"Ravi Rao\",\"ccontact\":\"9000000002\"}]");
        assertEquals("Ravi Rao(9000000002) revoked tracking...!", text(lastNotification()));
        // Two revokes are sent before TrackScreen opens, so its dialog must list both.
        push("[{\"type\":\"Revoke Tracking\",\"cid\":\"3\",\"cname\":\"Meera Iyer\",\"ccontact\":\"9000000003\"}]");
        Robolectric.setupActivity(TrackScreen.class);
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // One line per revoke, in arrival order, as "name - mobile".
        assertEquals("Ravi Rao - 9000000002\nMeera Iyer - 9000000003", message.getText().toString());
        // After the dialog, the stored revoke list reads "ND" again, so the same revokes are not
        // shown twice.
        assertEquals("ND", AppController.getValueFromSharedPreference(context(), "revoked_list"));
    }

    @Test
    public void gpsOffIsShownUntilTheNextLocation() throws Exception {
        TrackScreen activity = Robolectric.setupActivity(TrackScreen.class);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.tracking);
        String location = "[{\"type\":\"Location Update\",\"cid\":\"2\",\"lat\":\"18.5\",\"lng\":\"73.8\",\"battery_percentage\":\"40\",\"time\":\"2016-06-17 10:00:00\",\"speed\":\"12\"}]";
        // A location update first, so row 0 exists and shows battery 40.
        push(location);
        push("[{\"type\":\"GPS Off\",\"cid\":\"2\"}]");
        // The second GPS Off for the same user must not add a second entry: gpsStatus keeps one
        // per user.
        push("[{\"type\":\"GPS Off\",\"cid\":\"2\"}]");
        assertEquals(1, AppController.gpsStatus.size());
        waitFor(() -> ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.battery)).getText().toString().equals("40% / NO GPS"));
        // A new location for user 2 clears the GPS-off mark, so the row goes back to plain "40%"
        // and shows the update's speed of 12.
        push(location);
        assertFalse(AppController.gpsStatus.contains("2"));
        waitFor(() -> ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.battery)).getText().toString().equals("40%"));
        assertTrue(((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.lastseendesc)).getText().toString().endsWith("| 12 km/hr"));
    }
}
