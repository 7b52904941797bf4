/*
 * Checks the login screen against the users loaded into ApiServer. A right mobile and password
 * store the user in shared preferences and open the splash screen. Empty fields get errors, and a
 * wrong password gets a toast with nothing stored. The two links open the register and
 * forgot-password screens.
 */
package com.im.geepeeyes;

import android.widget.EditText;

import com.im.geepeeyes.controller.AppController;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class LoginScreenTest extends AppTestBase {

    @Test
    public void loginStoresUserAndOpensSplash() throws Exception {
        LoginScreen activity = Robolectric.setupActivity(LoginScreen.class);
        ((EditText) activity.findViewById(R.id.mobile)).setText("9000000001");
        ((EditText) activity.findViewById(R.id.password)).setText("secret1");
        // click() presses the first view whose text matches, which here is the Login button.
        click(activity, "Login");
        assertEquals(SpllashScreen.class.getName(), nextStarted().getComponent().getClassName());
        // Id and name come from the server's answer for this mobile, not from what was typed.
        assertEquals("1", AppController.getValueFromSharedPreference(context(), "user_id"));
        assertEquals("Asha Rao", AppController.getValueFromSharedPreference(context(), "user_name"));
    }

    @Test
    public void emptyFieldsAndWrongPasswordAreRefused() throws Exception {
        LoginScreen activity = Robolectric.setupActivity(LoginScreen.class);
        EditText mobile = (EditText) activity.findViewById(R.id.mobile);
        // Both fields are still empty, so each is expected to carry an error after this click.
        click(activity, "Login");
        assertNotNull(mobile.getError());
        assertNotNull(((EditText) activity.findViewById(R.id.password)).getError());

        mobile.setText("9000000001");
        ((EditText) activity.findViewById(R.id.password)).setText("wrong");
        click(activity, "Login");
        // The refusal arrives as a server reply, so the test waits for the toast.
        waitFor(() -> "Invalid login details.".equals(ShadowToast.getTextOfLatestToast()));
        // user_id still reads "ND", so the failed login stored no user.
        assertEquals("ND", AppController.getValueFromSharedPreference(context(), "user_id"));
    }

    @Test
    public void linksOpenRegisterAndForgotPassword() throws Exception {
        LoginScreen activity = Robolectric.setupActivity(LoginScreen.class);
        click(activity, "Register");
        assertEquals(RegisterScreen.class.getName(), nextStarted().getComponent().getClassName());
        // Both clicks go to the same login activity; nextStarted() takes the started screens in
        // the order they were opened.
        click(activity, "Forgot Password");
        assertEquals(ForgotPasswordScreen.class.getName(), nextStarted().getComponent().getClassName());
    }
}
