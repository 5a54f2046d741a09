/*
 * Checks that AboutActivity first shows the About values stored in AppUtils' cache: "appAbout" as
 * text, and an empty "appTagline", which hides its view. It also checks that the version text
 * starts empty. Once the looper delivers the asynchronous results, it expects the version, app
 * name and About text from the test backend, and expects the new About text to be written back to
 * the cache.
 */
package com.codemybrainsout.travelguide.activity;

import android.view.View;

import com.codemybrainsout.travelguide.AppTest;
import com.codemybrainsout.travelguide.utils.AppUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

public class AboutActivityTest extends AppTest {

    @Test
    public void showsCachedValuesThenTheServersAndTheVersion() {
        // The cache is seeded before the activity is created, so onCreate reads these values.
        AppUtils.putString(RuntimeEnvironment.getApplication(), "appAbout", "Cached about");
        AppUtils.putString(RuntimeEnvironment.getApplication(), "appTagline", "");
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).create().get();
        assertEquals("Cached about", about.activityAboutAppAboutTV.getText().toString());
        // An empty cached tagline leaves its view GONE.
        assertEquals(View.GONE, about.activityAboutAppTaglineTV.getVisibility());
        assertEquals("", about.activityAboutVersionTV.getText().toString());
        // The version text is filled only after asynchronous work completes, so its first
        // non-empty value marks the point where the server's answer has been applied.
        waitUntil(() -> about.activityAboutVersionTV.getText().length() > 0);
        assertEquals("Version 1.0", about.activityAboutVersionTV.getText().toString());
        assertEquals("Travel Guide", about.activityAboutAppNameTV.getText().toString());
        assertEquals("Explore cities, find places nearby and share your travels.", about.activityAboutAppAboutTV.getText().toString());
        // The cache now holds the server's About text instead of the seeded "Cached about".
        assertEquals("Explore cities, find places nearby and share your travels.", AppUtils.getString(about, "appAbout", ""));
    }
}
