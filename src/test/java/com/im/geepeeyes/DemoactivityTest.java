/*
 * Checks that the demo screen's text view, right after setup, includes a time of 7200.0 sec and a
 * speed of 37 km/hr.
 */
package com.im.geepeeyes;

import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertTrue;

public class DemoactivityTest extends AppTestBase {

    @Test
    public void showsDistanceTimeAndSpeed() {
        Demoactivity activity = Robolectric.setupActivity(Demoactivity.class);
        String text = ((TextView) activity.findViewById(R.id.textView)).getText().toString();
        // The whole text is the failure message, so a failed run shows what the screen wrote.
        assertTrue(text, text.contains("Time : 7200.0sec\nSpeed : 37km/hr"));
    }
}
