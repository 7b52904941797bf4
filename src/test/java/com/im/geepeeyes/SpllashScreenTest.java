/*
 * Checks where the splash screen sends the user and how it handles the push id. With nothing
 * stored it starts LoginScreen. After signIn it starts TrackScreen and puts its push id on the
 * user's server record. A stored id still flagged as not on the server is sent again when
 * checkGCMRegistration is called directly.
 */
package com.im.geepeeyes;

import com.im.geepeeyes.controller.AppController;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class SpllashScreenTest extends AppTestBase {

    @Test
    public void freshInstallOpensLogin() throws Exception {
        Robolectric.setupActivity(SpllashScreen.class);
        assertEquals(LoginScreen.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void storedUserOpensTrackScreenAndRegistersForPush() throws Exception {
        signIn("1", "9000000001", "Asha Rao");
        Robolectric.setupActivity(SpllashScreen.class);
        assertEquals(TrackScreen.class.getName(), nextStarted().getComponent().getClassName());
        // The ids are compared only after this flag reads "true", so the server record has been
        // written by the time of the check.
        waitFor(() -> AppController.getValueFromSharedPreference(context(), "gcmidonourserver").equals("true"));
        assertEquals(AppController.getValueFromSharedPreference(context(), "gcmid"), serverUser("9000000001").get("gcmid"));
    }

    @Test
    public void idThatDidNotReachTheServerIsSentAgain() throws Exception {
        signIn("1", "9000000001", "Asha Rao");
        AppController.SetValueInSharedPreference(context(), "gcmid", "stored-id");
        AppController.SetValueInSharedPreference(context(), "gcmidonourserver", "false");
        // The id and flag are set before the activity runs this check, so it sees an id that is
        // held but not yet sent.
        Robolectric.setupActivity(SpllashScreen.class).checkGCMRegistration();
        // It must be exactly the stored id, which shows the stored value was sent rather than a
        // newly made one.
        waitFor(() -> "stored-id".equals(serverUser("9000000001").get("gcmid")));
    }
}
