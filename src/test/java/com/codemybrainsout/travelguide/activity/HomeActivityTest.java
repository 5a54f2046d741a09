/*
 * Tests HomeActivity: a five-tab bottom navigation, a log-in prompt that is shown only on first
 * launch, and a launch with "parent"="Push" that selects tab 3 in both the navigation and the
 * pager. On resume, the screen puts the user's unread notification count on tab 3's badge and
 * sends lastSeen.php, both observed through HostApp.backend. The fab goes through LogInActivity,
 * started for result with request code 1, when nobody is logged in, and opens AddPostActivity only
 * after an OK result or when a session already exists.
 */
package com.codemybrainsout.travelguide.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.codemybrainsout.travelguide.AppTest;
import com.codemybrainsout.travelguide.HostApp;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class HomeActivityTest extends AppTest {

    /**
     * apply() writes in the background, but SharedPreferences reads in the same process see the
     * new values at once.
     */
    private static void logIn(String userId) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("logged_in", true).putString("user_id", userId).apply();
    }

    private static boolean received(String path, String userId) {
        // Scans a copy so that requests added while it loops do not disturb the iteration; true
        // when one request matches both path and user_id.
        for (Map<String, String> r : new ArrayList<>(HostApp.backend.requests))
            if (path.equals(r.get("path")) && userId.equals(r.get("user_id"))) return true;
        return false;
    }

    private static String badge(HomeActivity home) {
        // Reads AHBottomNavigation's private "views" list by reflection; index 3 is the
        // notifications tab, and the text of its notification view is the badge.
        List<View> items = ReflectionHelpers.getField(home.ahBottomNavigation, "views");
        return ((TextView) items.get(3).findViewById(com.aurelhubert.ahbottomnavigation.R.id.bottom_navigation_notification)).getText().toString();
    }

    @Test
    public void firstLaunchOpensHomeWithFiveTabsAndAsksToLogInOnce() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(5, home.ahBottomNavigation.getItemsCount());
        assertEquals(LogInActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // A second launch must not ask again, so the first launch has to record that the prompt
        // was shown.
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void pushLaunchSelectsNotifications() {
        Intent push = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("parent", "Push");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, push).setup().get();
        assertEquals(3, home.ahBottomNavigation.getCurrentItem());
        assertEquals(3, home.activityHomeViewPager.getCurrentItem());
    }

    @Test
    public void resumeBadgesUnreadNotificationsAndSendsLastSeen() {
        String uid = "home-badge";
        JsonObject user = new JsonObject();
        user.addProperty("user_id", uid);
        HostApp.backend.users.add(user);
        // Three notifications, two with read_status "0", must give a badge of "2"; ids use the
        // list size so each one is distinct.
        for (String read : new String[]{"0", "0", "1"}) {
            JsonObject n = new JsonObject();
            n.addProperty("id", "n-" + HostApp.backend.notifications.size());
            n.addProperty("user_id", uid);
            n.addProperty("read_status", read);
            n.addProperty("created", "2020-01-01 00:00:00");
            HostApp.backend.notifications.add(n);
        }
        logIn(uid);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        assertNull(shadowOf(home).getNextStartedActivity());
        waitUntil(() -> "2".equals(badge(home)) && received("lastSeen.php", uid));

        // all read: back on Home the badge goes
        for (JsonObject n : HostApp.backend.notifications) if (uid.equals(n.get("user_id").getAsString())) n.addProperty("read_status", "1");
        // Pausing and resuming recounts, and with no unread notifications left the badge text is
        // "".
        controller.pause().resume();
        waitUntil(() -> "".equals(badge(home)));
    }

    @Test
    public void fabAddsPostAfterLoggingInFirst() {
        // With ask_login false the first-launch prompt is skipped, so the only activity started is
        // the one the fab starts.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("ask_login", false).apply();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(home);
        home.ahBottomNavigation.setCurrentItem(2);
        home.activityHomeFab.performClick();
        assertEquals(LogInActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        // The same start is also recorded as a for-result start with request code 1; a cancelled
        // result starts nothing, while OK opens AddPostActivity.
        ShadowActivity.IntentForResult login = shadow.getNextStartedActivityForResult();
        assertEquals(1, login.requestCode);
        shadow.receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadow.getNextStartedActivity());
        shadow.receiveResult(login.intent, Activity.RESULT_OK, null);
        assertEquals(AddPostActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        // Once a session exists the fab opens AddPostActivity directly.
        logIn("home-fab");
        shadowOf(Looper.getMainLooper()).idle();
        home.activityHomeFab.performClick();
        assertEquals(AddPostActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }
}
