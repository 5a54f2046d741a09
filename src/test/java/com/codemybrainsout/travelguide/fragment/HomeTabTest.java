/*
 * Base for tests that open Home on a chosen tab and check what its views start. openTab writes
 * login state and turns off the log-in prompt before building Home, then selects the tab and idles
 * so the page attaches; it returns null when no fragment of the asked class exists. click reduces
 * the started intent to a comparable string. row lays a RecyclerView out at 480 by 800 to get a
 * bound row.
 */
package com.codemybrainsout.travelguide.fragment;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.codemybrainsout.travelguide.AppTest;
import com.codemybrainsout.travelguide.R;
import com.codemybrainsout.travelguide.activity.HomeActivity;

import java.util.TreeSet;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** Home opened on one of its tabs; what the tab then starts. */
public abstract class HomeTabTest extends AppTest {

    /**
     * Set by openTab; click reads intents started by this activity, so openTab must come first.
     */
    HomeActivity home;

    /** Logged in as uid unless it is null. */
    <T extends Fragment> T openTab(String uid, int tab, Class<T> page) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("ask_login", false).putBoolean("logged_in", uid != null).putString("user_id", uid).commit();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((AHBottomNavigation) home.findViewById(R.id.activity_home_bottom_navigation)).setCurrentItem(tab);
        shadowOf(home.getMainLooper()).idle();
        for (Fragment f : home.getSupportFragmentManager().getFragments())
            if (page.isInstance(f)) return page.cast(f);
        return null;
    }

    /** Clicks a view (idling after, as ButterKnife's debounce needs) and tells what it started. */
    String click(View v) {
        v.performClick();
        shadowOf(home.getMainLooper()).idle();
        Intent i = shadowOf(home).getNextStartedActivity();
        // Extras are appended in key order so the string is stable; extras b=2 and a=1 give the
        // short class name followed by " a=1 b=2".
        StringBuilder s = new StringBuilder(i.getComponent().getShortClassName());
        if (i.getExtras() != null)
            for (String k : new TreeSet<>(i.getExtras().keySet())) s.append(' ').append(k).append('=').append(i.getExtras().get(k));
        return s.toString();
    }

    /** Row i of a list, laid out. */
    public static View row(RecyclerView rv, int i) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        // The position must fall within the 800-pixel height, or no holder is bound to read from.
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }
}
