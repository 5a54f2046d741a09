/*
 * Tests ExploreDetailActivity, opened with a "location" extra: it titles the action bar with the
 * place, loads its wikivoyage page in a WebView and shows a progress view until the page finishes.
 * Back walks the WebView's history before finishing, and when offline a retry view loads the page
 * once the network is back.
 */
package com.codemybrainsout.travelguide.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.codemybrainsout.travelguide.AppTest;
import com.codemybrainsout.travelguide.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ExploreDetailActivityTest extends AppTest {

    private static ExploreDetailActivity open(String location) {
        // Builds the start Intent with the place under "location" and runs the activity through
        // setup.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ExploreDetailActivity.class).putExtra("location", location);
        return Robolectric.buildActivity(ExploreDetailActivity.class, start).setup().get();
    }

    @Test
    public void showsThePlacesPageAndBackWalksItsHistory() {
        ExploreDetailActivity screen = open("Paris");
        ShadowWebView web = shadowOf(screen.activityExploreDetailWebview);
        assertEquals("Paris", screen.getSupportActionBar().getTitle());
        assertEquals("https://en.wikivoyage.org/wiki/Paris", web.getLastLoadedUrl());
        assertNotNull(screen.findViewById(R.id.view_progress));
        // Robolectric loads no pages, so the client's onPageFinished is called by hand, and that
        // must remove the progress view.
        web.getWebViewClient().onPageFinished(screen.activityExploreDetailWebview, web.getLastLoadedUrl());
        assertNull(screen.findViewById(R.id.view_progress));

        // Two history entries let the first back call goBack instead of finishing; after that one
        // goBack there is no earlier entry, so the second back finishes.
        web.pushEntryToHistory("https://en.wikivoyage.org/wiki/Paris");
        web.pushEntryToHistory("https://en.wikivoyage.org/wiki/Louvre");
        screen.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void offlineShowsRetryWhichLoadsThePage() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        ExploreDetailActivity screen = open("Rome");
        // Offline at creation nothing is loaded; retry after restoring the network removes the
        // no-internet view and loads the place's URL.
        assertNull(shadowOf(screen.activityExploreDetailWebview).getLastLoadedUrl());
        shadowOf(cm).setActiveNetworkInfo(online);
        screen.activityExploreDetailFL.findViewById(R.id.view_no_internet_button_retry).performClick();
        assertNull(screen.findViewById(R.id.view_no_internet));
        assertEquals("https://en.wikivoyage.org/wiki/Rome", shadowOf(screen.activityExploreDetailWebview).getLastLoadedUrl());
    }
}
