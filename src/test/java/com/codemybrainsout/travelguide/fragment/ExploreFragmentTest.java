/*
 * Opens Home with the log-in prompt turned off and finds the Explore fragment among its fragments.
 * It then checks the cards loaded from the API, the offline overlay with its Retry, and the search
 * dialog's saved history and city suggestions. Network loss is simulated by clearing the active
 * NetworkInfo and pointing ApiClient's static baseUrl at a closed port. Because that field is
 * static, the finally block restores it for later tests. clickCard measures and lays out the list
 * itself so that the view holder it clicks exists.
 */
package com.codemybrainsout.travelguide.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.codemybrainsout.travelguide.AppTest;
import com.codemybrainsout.travelguide.R;
import com.codemybrainsout.travelguide.activity.ExploreDetailActivity;
import com.codemybrainsout.travelguide.activity.ExploreListActivity;
import com.codemybrainsout.travelguide.activity.HomeActivity;
import com.codemybrainsout.travelguide.network.ApiClient;
import com.codemybrainsout.travelguide.utils.PrefsListHelper;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ExploreFragmentTest extends AppTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private HomeActivity home;

    private ExploreFragment startExplore() {
        // With ask_login off, Home starts no log-in prompt, so the started-activity queue that
        // clickCard reads holds only the card's intent.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("ask_login", false).apply();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        for (Fragment f : home.getSupportFragmentManager().getFragments())
            if (f instanceof ExploreFragment) return (ExploreFragment) f;
        // Throwing here instead of returning null makes a missing page fail at its cause.
        throw new AssertionError("no Explore page");
    }

    private Intent clickCard(RecyclerView list, int position) {
        // An exact 1080 by 4000 pixel size gives room to bind all four cards, so the holders for
        // positions 0 and 2 exist when clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void cardsOpenTheListOrTheDetailScreen() {
        ExploreFragment explore = startExplore();
        RecyclerView list = explore.fragmentExploreRecyclerView;
        // The cards load asynchronously; four is the full answer, and the progress view is removed
        // once it arrives.
        waitUntil(() -> list.getAdapter().getItemCount() == 4);
        assertNull(explore.fragmentExplore.findViewById(R.id.view_progress));

        // Card 2 is a collection: it opens the list screen with its title and its places as a JSON
        // string under "data". Card 0 is a single place and opens the detail screen with its
        // location.
        Intent intent = clickCard(list, 2);
        assertEquals("Beaches of Europe", ((TextView) list.getChildAt(2).findViewById(R.id.explore_item_title)).getText().toString());
        assertEquals(ExploreListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Beaches of Europe", intent.getStringExtra("title"));
        assertTrue(intent.getStringExtra("data").contains("\"Split\""));

        intent = clickCard(list, 0);
        assertEquals(ExploreDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Paris", intent.getStringExtra("location"));
    }

    @Test
    public void offlineShowsNoInternetAndRetryReloads() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // Saved so both the Retry step and the finally block can put it back.
        String url = ReflectionHelpers.getStaticField(ApiClient.class, "baseUrl");
        shadowOf(cm).setActiveNetworkInfo(null);
        // Offline, requests fail: nothing listens on port 9 of 127.0.0.1
        ReflectionHelpers.setStaticField(ApiClient.class, "baseUrl", "http://127.0.0.1:9/");
        try {
            ExploreFragment explore = startExplore();
            // The progress view going away marks the failed load as finished; the content layout
            // then stays GONE behind the no-internet view.
            waitUntil(() -> explore.fragmentExplore.findViewById(R.id.view_progress) == null);
            assertEquals(View.GONE, explore.fragmentExploreRelativeLayout.getVisibility());

            shadowOf(cm).setActiveNetworkInfo(online);
            ReflectionHelpers.setStaticField(ApiClient.class, "baseUrl", url);
            explore.fragmentExplore.findViewById(R.id.view_no_internet_button_retry).performClick();
            // Retry reloads with the real URL; the overlay is removed and the content shown once
            // four cards arrive.
            waitUntil(() -> explore.fragmentExploreRecyclerView.getAdapter().getItemCount() == 4);
            assertNull(explore.fragmentExplore.findViewById(R.id.view_no_internet));
            assertEquals(View.VISIBLE, explore.fragmentExploreRelativeLayout.getVisibility());

            // Offline again with the cards listed: back on the tab, the overlay; Retry lists each card once
            shadowOf(cm).setActiveNetworkInfo(null);
            AHBottomNavigation tabs = home.findViewById(R.id.activity_home_bottom_navigation);
            // Going to tab 2 and back to 0 makes Explore visible again, so it checks connectivity
            // while its cards are still listed.
            tabs.setCurrentItem(2);
            tabs.setCurrentItem(0);
            assertNotNull(explore.fragmentExplore.findViewById(R.id.view_no_internet));
            shadowOf(cm).setActiveNetworkInfo(online);
            explore.fragmentExplore.findViewById(R.id.view_no_internet_button_retry).performClick();
            waitUntil(() -> explore.fragmentExplore.findViewById(R.id.view_progress) == null);
            // Exactly four after this Retry shows the reload replaces the cards instead of
            // appending; appending would give 4 + 4 = 8.
            assertEquals(4, explore.fragmentExploreRecyclerView.getAdapter().getItemCount());
        } finally {
            ReflectionHelpers.setStaticField(ApiClient.class, "baseUrl", url);
        }
    }

    @Test
    public void searchListsPastPicksSuggestsCitiesAndRemembersThePick() {
        // Seeds one past pick in the saved history before the fragment reads it.
        PrefsListHelper.addCappedItem(app, "TAKEOFFANDROID", "Places", "Rome");
        ExploreFragment explore = startExplore();
        explore.fragmentExploreSearchLayout.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.list_search);
        // Before anything is typed the list shows the saved history.
        assertEquals("Rome", list.getAdapter().getItem(0));

        EditText search = dialog.findViewById(R.id.edt_tool_search);
        search.setText("L"); // the answer's matches show as it arrives
        // "L" brings three suggestions from the backend; appending "i" narrows the query to "Li"
        // and one match.
        waitUntil(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == 3);
        assertEquals(View.GONE, dialog.findViewById(R.id.txt_empty).getVisibility());
        search.append("i");
        waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("Lisbon, Portugal", list.getAdapter().getItem(0));

        // Picking the suggestion closes the dialog and opens the detail screen with the part
        // before the comma, "Lisbon, Portugal" giving "Lisbon". It also stores that name at the
        // head of the history, ahead of "Rome".
        list.performItemClick(null, 0, 0);
        assertFalse(dialog.isShowing());
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(ExploreDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Lisbon", intent.getStringExtra("location"));
        assertEquals(Arrays.asList("Lisbon", "Rome"), PrefsListHelper.loadList(app, "TAKEOFFANDROID", "Places"));
    }
}
