package com.im.geepeeyes;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * Asha (1) tracks Ravi (2, accepted) and Meera (3, pending); Meera tracks Asha (accepted) and
 * Ravi asks to (pending).
 */
public class TrackScreenTest extends AppTestBase {

    private TrackScreen activity;

    @Before
    public void openSynced() throws Exception {
        signIn("1", "9000000001", "Asha Rao");
        activity = Robolectric.setupActivity(TrackScreen.class);
        // Setup waits until row 1 of each list holds the expected name, so both sync answers have
        // been bound before any test looks at a row.
        waitFor(() -> text(R.id.tracking, 1, R.id.name).equals("Meera Iyer") && text(R.id.trackingby, 1, R.id.name).equals("Ravi Rao"));
    }

    /**
     * findViewHolderForAdapterPosition gives null for a position with no bound holder, and so this
     * returns null for a row that does not exist.
     */
    private View row(int list, int position) {
        RecyclerView.ViewHolder holder = ((RecyclerView) activity.findViewById(list)).findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private String text(int list, int position, int id) {
        View row = row(list, position);
        // A missing row reads as "", so a waitFor condition stays false instead of failing with a
        // null pointer while the list is still empty.
        return row == null ? "" : ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Delete clicks open a confirmation dialog, and nothing is sent until its positive button is
     * pressed.
     */
    private void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void listsBothSidesFromTheServer() {
        assertEquals("Ravi Rao", text(R.id.tracking, 0, R.id.name));
        assertEquals(View.VISIBLE, row(R.id.tracking, 0).findViewById(R.id.history).getVisibility());
        // Meera's pending row shows a status but no history, while Ravi's accepted row above it
        // shows history.
        assertEquals(View.VISIBLE, row(R.id.tracking, 1).findViewById(R.id.status).getVisibility());
        assertEquals(View.GONE, row(R.id.tracking, 1).findViewById(R.id.history).getVisibility());
        assertEquals("Meera Iyer", text(R.id.trackingby, 0, R.id.name));
        assertEquals(View.VISIBLE, row(R.id.trackingby, 0).findViewById(R.id.schedule).getVisibility());
        // On the tracker side, the accepted row offers a schedule and the pending row offers
        // accept.
        assertEquals(View.VISIBLE, row(R.id.trackingby, 1).findViewById(R.id.accept).getVisibility());
    }

    @Test
    public void trackedRowOpensHistoryAndScheduleAndCancels() throws Exception {
        row(R.id.tracking, 0).findViewById(R.id.history).performClick();
        Intent intent = nextStarted();
        assertEquals(MapScreen.class.getName(), intent.getComponent().getClassName());
        // The map is opened for the tracked person's id, "2" for Ravi.
        assertEquals("2", intent.getStringExtra("userId"));
        row(R.id.tracking, 0).findViewById(R.id.configure).performClick();
        assertEquals(ConfigureScreen.class.getName(), nextStarted().getComponent().getClassName());

        row(R.id.tracking, 0).findViewById(R.id.delete).performClick();
        confirm();
        // After the cancel, Meera moves up to position 0 and position 1 becomes empty, so the list
        // was reloaded without Ravi.
        waitFor(() -> text(R.id.tracking, 0, R.id.name).equals("Meera Iyer") && row(R.id.tracking, 1) == null);
        assertNull(ApiServer.find(ApiServer.links, "pid", "1", "cid", "2"));
    }

    @Test
    public void trackerRowAcceptsOpensScheduleAndRevokes() throws Exception {
        row(R.id.trackingby, 1).findViewById(R.id.accept).performClick();
        waitFor(() -> row(R.id.trackingby, 1).findViewById(R.id.schedule).getVisibility() == View.VISIBLE);
        // Accepting Ravi's request turns his link to Asha (pid 2, cid 1) into "accepted" on the
        // server.
        assertEquals("accepted", ApiServer.find(ApiServer.links, "pid", "2", "cid", "1").get("status"));

        row(R.id.trackingby, 0).findViewById(R.id.schedule).performClick();
        // The tracker side opens ConfigureScreenWithoutEvents, while the tracked side opens
        // ConfigureScreen.
        assertEquals(ConfigureScreenWithoutEvents.class.getName(), nextStarted().getComponent().getClassName());

        row(R.id.trackingby, 0).findViewById(R.id.delete).performClick();
        confirm();
        // Revoking Meera leaves the now-accepted Ravi alone at position 0.
        waitFor(() -> text(R.id.trackingby, 0, R.id.name).equals("Ravi Rao") && row(R.id.trackingby, 1) == null);
        assertNull(ApiServer.find(ApiServer.links, "pid", "3", "cid", "1"));
    }
}
