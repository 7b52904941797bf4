/*
 * Checks both ways of changing a password, reading the result back from ApiServer's user record.
 * Forgot password resets it and returns to login with a toast. Change password opens from
 * TrackScreen's menu with the mobile filled in and returns to TrackScreen.
 */
package com.im.geepeeyes;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

public class PasswordScreensTest extends AppTestBase {

    @Test
    public void forgotPasswordResetsItAndOpensLogin() throws Exception {
        ForgotPasswordScreen activity = Robolectric.setupActivity(ForgotPasswordScreen.class);
        ((EditText) activity.findViewById(R.id.mobile)).setText("9000000001");
        click(activity, "Reset Password");
        assertEquals(LoginScreen.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("Please check your email/SMS..!", ShadowToast.getTextOfLatestToast());
        // Only checks that the stored password is no longer the old one, since the new value is
        // not shown to the test.
        assertNotEquals("secret1", serverUser("9000000001").get("password"));
    }

    @Test
    public void changePasswordFromTheTrackScreenMenu() throws Exception {
        signIn("1", "9000000001", "Asha Rao");
        TrackScreen trackScreen = Robolectric.setupActivity(TrackScreen.class);
        // clickMenuItem calls the activity's options-menu handler as a tap on that item would.
        shadowOf(trackScreen).clickMenuItem(R.id.change_password);
        Intent intent = nextStarted();
        ChangePasswordScreen activity = Robolectric.buildActivity(ChangePasswordScreen.class, intent).setup().get();
        // The mobile field comes filled from the signed-in user's preferences, passed through the
        // intent.
        assertEquals("9000000001", ((EditText) activity.findViewById(R.id.mobile)).getText().toString());
        ((EditText) activity.findViewById(R.id.password)).setText("newpass1");
        click(activity, "Change Password");
        assertEquals(TrackScreen.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("newpass1", serverUser("9000000001").get("password"));
    }
}
