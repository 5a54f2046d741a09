package com.codemybrainsout.travelguide.fragment;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.codemybrainsout.travelguide.AppTest;
import com.codemybrainsout.travelguide.HostApp;
import com.codemybrainsout.travelguide.R;
import com.codemybrainsout.travelguide.activity.HomeActivity;
import com.codemybrainsout.travelguide.activity.LogInActivity;
import com.codemybrainsout.travelguide.activity.PostActivity;
import com.codemybrainsout.travelguide.activity.ProfileActivity;
import com.google.gson.JsonObject;

import android.content.Intent;
import android.support.v4.app.Fragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NotificationFragmentTest extends AppTest {

    private HomeActivity home;

    /** Home opened on the Notifications tab, logged in as uid when not null. */
    private NotificationFragment openTab(String uid) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("ask_login", false).putBoolean("logged_in", uid != null).putString("user_id", uid).commit();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((AHBottomNavigation) home.findViewById(R.id.activity_home_bottom_navigation)).setCurrentItem(3);
        shadowOf(home.getMainLooper()).idle();
        for (Fragment f : home.getSupportFragmentManager().getFragments())
            if (f instanceof NotificationFragment) return (NotificationFragment) f;
        throw new AssertionError("no notifications page");
    }

    /** A user with n notifications, the newest first ("n1" newest), about post 1 by user 2. */
    private static String userWithNotifications(int n) {
        String uid = "ntf" + System.nanoTime();
        JsonObject u = new JsonObject();
        u.addProperty("user_id", uid);
        HostApp.backend.users.add(u);
        for (int i = n; i >= 1; i--) {
            JsonObject o = new JsonObject();
            for (String[] kv : new String[][]{{"id", uid + "n" + i}, {"user_id", uid}, {"type", "like"}, {"content", ""},
                    {"user_id_by", "2"}, {"name", "Bob Stone"}, {"profile_image", ""}, {"post_id", "1"}, {"post_name", "A week in Paris"},
                    {"post_image", ""}, {"read_status", "0"}, {"created", String.format("2026-02-01 10:%02d:00", 59 - i)}})
                o.addProperty(kv[0], kv[1]);
            HostApp.backend.notifications.add(o);
        }
        return uid;
    }

    private static View row(RecyclerView rv, int i) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    @Test
    public void loggedOutShowsTheLoginOverlayWhichOpensLogIn() {
        NotificationFragment f = openTab(null);
        assertEquals(View.GONE, f.fragmentNotificationSwipeRefreshLayout.getVisibility());
        f.fragmentNotification.findViewById(R.id.view_login_button).performClick();
        assertEquals(LogInActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aNotificationOpensItsPostAndIsMarkedReadItsAvatarOpensTheProfile() {
        final String uid = userWithNotifications(2);
        final NotificationFragment f = openTab(uid);
        waitUntil(() -> f.fragmentNotificationRV.getAdapter().getItemCount() == 2);
        assertEquals(View.VISIBLE, f.fragmentNotificationRV.getVisibility());
        row(f.fragmentNotificationRV, 0).performClick();
        Intent post = shadowOf(home).getNextStartedActivity();
        assertEquals(PostActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("1", post.getStringExtra("post_id"));
        waitUntil(() -> "1".equals(HostApp.backend.notifications.stream()
                .filter(n -> n.get("id").getAsString().equals(uid + "n1")).findFirst().get().get("read_status").getAsString()));
        row(f.fragmentNotificationRV, 1).findViewById(R.id.notification_userimage_IV).performClick();
        Intent profile = shadowOf(home).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("userprofile", profile.getStringExtra("type"));
        assertEquals("2", profile.getStringExtra("userId"));
    }

    @Test
    public void theListIsPagedAndRefreshReplacesIt() {
        final NotificationFragment f = openTab(userWithNotifications(35));
        waitUntil(() -> f.fragmentNotificationRV.getAdapter().getItemCount() == 30);
        row(f.fragmentNotificationRV, 0);
        f.fragmentNotificationRV.scrollBy(0, 100000);
        waitUntil(() -> f.fragmentNotificationRV.getAdapter().getItemCount() == 35);
        f.onRefresh();
        waitUntil(() -> !f.fragmentNotificationSwipeRefreshLayout.isRefreshing());
        assertEquals(30, f.fragmentNotificationRV.getAdapter().getItemCount());
    }

    @Test
    public void noNotificationsShowsTheEmptyState() {
        final NotificationFragment f = openTab(userWithNotifications(0));
        waitUntil(() -> f.viewEmpty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, f.fragmentNotificationRV.getVisibility());
        assertEquals("You don't have any\nnotifications right now.", f.emptyText.getText().toString());
    }
}
