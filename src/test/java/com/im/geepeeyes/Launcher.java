package com.im.geepeeyes;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Starts the app in Robolectric, its host, with the API stand-in of stubs/server running: builds
 * the launcher activity, lets the splash's 3 seconds pass and prints which screen then shows.
 * Left out of the normal test run; start it with: mvn -B test -Dtest=Launcher
 */
public class Launcher extends AppTestBase {

    @Test
    public void start() throws Exception {
        Robolectric.buildActivity(SpllashScreen.class).setup();
        Intent next = nextStarted();
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        System.out.println("Showing: " + screen.getClass().getSimpleName());
    }
}
