/*
 * Tests the Notifications tab, bottom position 3, through HomeTabTest's openTab, click and row
 * helpers, against notifications stored in HostApp.backend. userWithNotifications creates a user
 * plus n unread like notifications for them; the tests then check the logged-out overlay, opening
 * a post or a profile from a row, marking a notification read, paging, refresh and the empty
 * state.
 */
package com.codemybrainsout.travelguide.fragment;

import android.view.View;

import com.codemybrainsout.travelguide.HostApp;
import com.codemybrainsout.travelguide.R;
import com.codemybrainsout.travelguide.activity.ProfileActivityTest;
import com.google.gson.JsonObject;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class NotificationFragmentTest extends HomeTabTest {

    /** A new user with n notifications (id uid+"n1" the newest) of user 2 liking post 1. */
    static String userWithNotifications(int n) {
        // The user comes from ProfileActivityTest with zero posts; only its id is used here.
        String uid = ProfileActivityTest.userWithPosts("Nina", 0);
        for (int i = 1; i <= n; i++) {
            JsonObject o = new JsonObject();
            // The created minute is 59 minus i, so n1 is the newest and each later one a minute
            // older; n above 59 would make the minute negative.
            for (String[] kv : new String[][]{{"id", uid + "n" + i}, {"user_id", uid}, {"type", "like"}, {"content", ""}, {"user_id_by", "2"},
                    {"name", "Bob"}, {"profile_image", ""}, {"post_id", "1"}, {"post_name", "Paris"}, {"post_image", ""}, {"read_status", "0"},
                    {"created", String.format("2026-02-01 10:%02d:00", 59 - i)}})
                o.addProperty(kv[0], kv[1]);
            HostApp.backend.notifications.add(o);
        }
        return uid;
    }

    @Test
    public void loggedOutShowsTheLoginOverlayWhichOpensLogIn() {
        NotificationFragment f = openTab(null, 3, NotificationFragment.class);
        assertEquals(View.GONE, f.fragmentNotificationSwipeRefreshLayout.getVisibility());
        // Logged out, the list is hidden and the overlay's button must open LogInActivity.
        assertEquals(".activity.LogInActivity", click(f.fragmentNotification.findViewById(R.id.view_login_button)));
    }

    @Test
    public void aNotificationOpensItsPostAndIsMarkedReadItsAvatarOpensTheProfile() {
        String uid = userWithNotifications(2);
        NotificationFragment f = openTab(uid, 3, NotificationFragment.class);
        waitUntil(() -> f.fragmentNotificationRV.getAdapter().getItemCount() == 2);
        // Tapping the newest row opens post 1, and the backend's copy of n1 must then reach
        // read_status 1.
        assertEquals(".activity.PostActivity post_id=1", click(row(f.fragmentNotificationRV, 0)));
        waitUntil(() -> HostApp.backend.notifications.stream().anyMatch(n ->
                n.get("id").getAsString().equals(uid + "n1") && n.get("read_status").getAsString().equals("1")));
        assertEquals(".activity.ProfileActivity type=userprofile userId=2",
                click(row(f.fragmentNotificationRV, 1).findViewById(R.id.notification_userimage_IV)));
    }

    @Test
    public void theListIsPagedAndRefreshReplacesIt() {
        // With 35 notifications the first load shows 30, a scroll past the end loads the remaining
        // 5, and refresh returns to the first 30.
        NotificationFragment f = openTab(userWithNotifications(35), 3, NotificationFragment.class);
        waitUntil(() -> f.fragmentNotificationRV.getAdapter().getItemCount() == 30);
        row(f.fragmentNotificationRV, 0);
        f.fragmentNotificationRV.scrollBy(0, 100000);
        waitUntil(() -> f.fragmentNotificationRV.getAdapter().getItemCount() == 35);
        f.onRefresh();
        waitUntil(() -> !f.fragmentNotificationSwipeRefreshLayout.isRefreshing());
        assertEquals(30, f.fragmentNotificationRV.getAdapter().getItemCount());
        // a failed refresh stops
        backendDown(() -> {
            f.onRefresh();
            waitUntil(() -> !f.fragmentNotificationSwipeRefreshLayout.isRefreshing());
        });
    }

    @Test
    public void noNotificationsShowsTheEmptyState() {
        // With no notifications the empty view must appear and the list stay hidden.
        NotificationFragment f = openTab(userWithNotifications(0), 3, NotificationFragment.class);
        waitUntil(() -> f.viewEmpty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, f.fragmentNotificationRV.getVisibility());
    }
}
