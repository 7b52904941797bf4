/*
 * Checks the three SQLite handlers on a real database. Request rows and schedule rows must stay
 * apart by their type string and by person id. Each delete must remove only what it targets.
 * Locations must come back per person, ordered by their time field and not by insertion order.
 */
package com.im.geepeeyes;

import com.im.geepeeyes.model.Location;
import com.im.geepeeyes.model.Scheduler;
import com.im.geepeeyes.model.TrackingRequests;
import com.im.geepeeyes.sqlite.ConfigureSqliteHandler;
import com.im.geepeeyes.sqlite.LocationSqliteHandler;
import com.im.geepeeyes.sqlite.TrackingRequestsStatusSqliteHandler;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SqliteHandlersTest extends AppTestBase {

    /**
     * Every schedule differs only in its pid and cid pair, so the assertions can only depend on
     * which pair and which add method was used.
     */
    private static Scheduler schedule(String pid, String cid) {
        return new Scheduler(pid, cid, "9:00 AM", "6:00 PM", "15", "1", "1", "1", "1", "1", "1", "1", "");
    }

    @Test
    public void requestsAreKeptApartByTypeAndUser() {
        TrackingRequestsStatusSqliteHandler db = new TrackingRequestsStatusSqliteHandler(context());
        db.addTrackingRequests(new TrackingRequests("2", "9000000002", "Ravi Rao", "pending", "tracking"));
        db.addTrackingRequests(new TrackingRequests("3", "9000000003", "Meera Iyer", "pending", "tracked_by"));
        // Only the id and the status are filled in, so the status update is found by user id
        // alone, and row "2" must stay pending.
        db.updateStatus(new TrackingRequests("3", "", "", "accepted", ""));
        assertEquals("pending", db.getRequestsStatus("2").getRequest_status());
        assertEquals("accepted", db.getRequestsStatus("3").getRequest_status());

        // This clears only the "tracked_by" rows, and the "tracking" row for Ravi must survive it.
        db.deleteAllRequest("tracked_by");
        assertTrue(db.getAllRequestsStatus("tracked_by").isEmpty());
        assertEquals("Ravi Rao", db.getAllRequestsStatus("tracking").get(0).getUser_name());
        db.deleteRequest("2");
        assertNull(db.getRequestsStatus("2"));
    }

    @Test
    public void schedulesAreKeptApartByTypeAndPerson() {
        ConfigureSqliteHandler db = new ConfigureSqliteHandler(context());
        db.addConfiguration(schedule("1", "2"));
        db.addConfiguration(schedule("1", "4"));
        db.addChildConfiguration(schedule("3", "1"));
        // addChildConfiguration rows are told apart from addConfiguration rows, which read back as
        // type "tracking". getConfigurationByType returns the child row for pid "3", and
        // getConfiguration finds a tracking row by its cid.
        assertEquals("3", db.getConfigurationByType().getPid());
        assertEquals("tracking", db.getConfiguration("4").getType());

        // deleteConfiguration matches the tracking row by cid "2" here, and the child row by its
        // pid "3" further down.
        db.deleteConfiguration("2");
        assertNull(db.getConfiguration("2"));
        assertNotNull(db.getConfiguration("4"));
        assertNotNull(db.getConfigurationByType());
        db.deleteConfiguration("3");
        assertNull(db.getConfigurationByType());
        db.addChildConfiguration(schedule("3", "1"));
        // The child row is added back first so this can show that the parent-side delete clears
        // tracking rows only, and the child-side delete then clears the rest.
        db.deleteParentConfiguration();
        assertNull(db.getConfiguration("4"));
        assertNotNull(db.getConfigurationByType());
        db.deleteChildConfiguration();
        assertNull(db.getConfigurationByType());
    }

    @Test
    public void locationsComeNewestFirstPerPerson() {
        LocationSqliteHandler db = new LocationSqliteHandler(context());
        db.addLocation(new Location("2", "18.5", "73.8", "40", "2016-06-17 11:00:00", "", "tracking", "5"));
        db.addLocation(new Location("2", "18.6", "73.9", "38", "2016-06-17 09:00:00", "", "tracking", "0"));
        db.addLocation(new Location("3", "19.0", "72.8", "90", "2016-06-17 12:00:00", "", "tracking", "0"));
        // The 11:00 row was added first but is still the latest, so "latest" is decided by the
        // time value and not by which row was inserted last.
        assertEquals("2016-06-17 11:00:00", db.getLatestLocations("2").getTime());
        assertEquals(2, db.getLocations("2").size());
        // Index 1 holds the earlier 09:00 fix, which means the list is ordered newest first.
        assertEquals("2016-06-17 09:00:00", db.getLocations("2").get(1).getTime());
        // A person with no locations gives null, not an empty object.
        assertNull(db.getLatestLocations("4"));
    }
}
