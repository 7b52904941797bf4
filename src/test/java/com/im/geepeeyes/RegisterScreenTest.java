package com.im.geepeeyes;

import android.app.Dialog;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.im.geepeeyes.controller.AppController;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Checks the register screen. fill() opens it, types a value into each field in FIELDS order and
 * ticks the terms box. The tests check that a new mobile registers and opens the splash, that a
 * known one is told to log in, that bad fields are marked with no request sent, and that the terms
 * page is shown.
 */
public class RegisterScreenTest extends AppTestBase {

    /**
     * Order must match the value arrays in fill(): first and last name, mobile, email, two address
     * lines, city, state, pincode, country, password.
     */
    private static final int[] FIELDS = {R.id.firstName, R.id.lastName, R.id.mobile, R.id.email, R.id.address1, R.id.address2,
            R.id.city, R.id.state, R.id.pincode, R.id.country, R.id.password};

    private RegisterScreen fill(String mobile, String... values) {
        RegisterScreen activity = Robolectric.setupActivity(RegisterScreen.class);
        // Defaults that pass every check; the empty second address line shows that field may be
        // left blank.
        String[] valid = {"Kiran", "Das", mobile, "kiran@mail.example", "1 Lake Road", "", "Pune", "MH", "411001", "India", "secret9"};
        for (int i = 0; i < FIELDS.length; i++) {
            ((EditText) activity.findViewById(FIELDS[i])).setText(i < values.length ? values[i] : valid[i]);
        }
        ((CheckBox) activity.findViewById(R.id.tandc)).setChecked(true);
        return activity;
    }

    private String error(RegisterScreen activity, int id) {
        CharSequence error = ((EditText) activity.findViewById(id)).getError();
        // Null when the field has no error, so a test can assert that a field passed.
        return error == null ? null : error.toString();
    }

    @Test
    public void newMobileRegistersAndOpensSplash() throws Exception {
        click(fill("9000000009"), "Register");
        assertEquals(SpllashScreen.class.getName(), nextStarted().getComponent().getClassName());
        // The stored user_id must equal the id ApiServer gave the new user.
        assertEquals(serverUser("9000000009").get("id"), AppController.getValueFromSharedPreference(context(), "user_id"));
        assertEquals("Kiran Das", AppController.getValueFromSharedPreference(context(), "user_name"));
    }

    @Test
    public void knownMobileIsToldToLogIn() throws Exception {
        click(fill("9000000001"), "Register");
        // This refusal comes from the server, so the test waits for the toast.
        waitFor(() -> "This mobile number is already registered. Please login to continue...".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void fieldChecksMarkEachBadFieldAndSendNothing() {
        // Empty first name, an email with no "@", a five-digit pincode and a five-character
        // password, with a valid mobile.
        RegisterScreen activity = fill("9000000009", "", "Das", "9000000009", "not-an-email", "1 Lake Road", "", "Pune", "MH", "41100", "India", "12345");
        click(activity, "Register");
        assertEquals("Please enter your First name.", error(activity, R.id.firstName));
        assertEquals("Invalid email address.", error(activity, R.id.email));
        assertEquals("Please enter valid pincode.", error(activity, R.id.pincode));
        assertEquals("Password must be between 6 - 15 character's.", error(activity, R.id.password));
        // The valid mobile keeps no error, so each check marks only its own field.
        assertNull(error(activity, R.id.mobile));

        activity = fill("90000");
        click(activity, "Register");
        assertEquals("Invalid mobile number.", error(activity, R.id.mobile));

        activity = fill("9000000009");
        ((CheckBox) activity.findViewById(R.id.tandc)).setChecked(false);
        click(activity, "Register");
        assertEquals("Please accept terms and conditions.", ShadowToast.getTextOfLatestToast());
        // The users still number the three loaded from people.txt, so none of the three attempts
        // reached the server.
        assertEquals(3, ApiServer.users.size());
    }

    @Test
    public void termsShowTheBundledPage() throws Exception {
        RegisterScreen activity = Robolectric.setupActivity(RegisterScreen.class);
        activity.findViewById(R.id.tandcshow).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("file:///android_asset/www/tandc.html", shadowOf((WebView) dialog.findViewById(R.id.webview)).getLastLoadedUrl());
        // Opening the asset throws if tandc.html is not bundled, so the URL above points at a real
        // file.
        activity.getAssets().open("www/tandc.html").close();
        dialog.findViewById(R.id.ok).performClick();
        assertFalse(dialog.isShowing());
    }
}
