package com.im.geepeeyes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.im.geepeeyes.controller.AppController;
import com.im.geepeeyes.location.LocationSetup;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.net.URI;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Callable;

import apiserver.ApiServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app in Robolectric against the API stand-in of stubs/server, which AppController.url
 * points at, loaded afresh with stubs/server/people.txt for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    private static boolean serverStarted;

    @Before
    public void startServer() throws Exception {
        if (!serverStarted) {
            ApiServer.start(URI.create(AppController.url).getPort(), null);
            serverStarted = true;
        }
        ApiServer.load("stubs/server/people.txt");
    }

    // The app keeps these across the tests of one JVM; a device would start each afresh
    @After
    public void forgetStatics() {
        ReflectionHelpers.setStaticField(AppController.class, "alarm", null);
        ReflectionHelpers.setStaticField(AppController.class, "toast", null);
        ReflectionHelpers.setStaticField(LocationSetup.class, "mInstance", null);
        AppController.gpsStatus.clear();
        AppController.lasttime = null;
        AppController.ScheduledLocationFlag = false;
        AppController.OnDemandLocationFlag = false;
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static void signIn(String id, String contact, String name) {
        AppController.SetValueInSharedPreference(context(), "user_id", id);
        AppController.SetValueInSharedPreference(context(), "user_mobile", contact);
        AppController.SetValueInSharedPreference(context(), "user_name", name);
    }

    // Runs the main looper until the condition holds, as the answers of the server arrive
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; !condition.call(); i++) {
            assertTrue("timed out", i < 500);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    // The next screen that the app opened
    static Intent nextStarted() throws Exception {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static void click(Activity activity, String text) {
        ArrayList<View> views = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        views.get(0).performClick();
    }

    // A message from the push service
    static void push(String message) {
        context().sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(context().getPackageName())
                .addCategory(context().getPackageName()).putExtra("message", message));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Map<String, String> serverUser(String contact) {
        return ApiServer.find(ApiServer.users, "contact", contact);
    }
}
