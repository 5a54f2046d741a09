/*
 * Drives the liked-posts screen under Robolectric against the backend held by HostApp. openAs
 * creates a fresh user and writes that user's like rows for an author's posts. It then marks the
 * user logged in through default shared preferences and builds the activity, so the preferences
 * must be written before setup. The paging test covers a first page, a second page reached by
 * scrolling, a refresh that resets to one page, and a refresh that fails; the other test covers a
 * user with no likes.
 */
package com.codemybrainsout.travelguide.activity;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import com.codemybrainsout.travelguide.AppTest;
import com.codemybrainsout.travelguide.HostApp;
import com.codemybrainsout.travelguide.fragment.HomeTabTest;
import com.codemybrainsout.travelguide.model.Trip;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MyLikesActivityTest extends AppTest {

    /** Logged in as a new user who liked the author's posts p0..p(n-1), p0 last. */
    static MyLikesActivity openAs(String author, int likes) {
        String uid = ProfileActivityTest.userWithPosts("Liker", 0);
        for (int i = 0; i < likes; i++) {
            JsonObject l = new JsonObject();
            l.addProperty("user_id", uid);
            l.addProperty("post_id", author + "p" + i);
            // Like times count down with the index, so i=0 gets minute 59 and i=32 gets minute 27;
            // p0 is the newest like and leads the list, and the last index is the earliest like.
            l.addProperty("created", String.format("2026-03-01 10:%02d:00", 59 - i));
            HostApp.backend.likes.add(l);
        }
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("logged_in", true).putString("user_id", uid).commit();
        return Robolectric.buildActivity(MyLikesActivity.class).setup().get();
    }

    @Test
    public void likedPostsArePagedRefreshedAndOpenThePost() {
        // p32 is inactive and liked first: it comes last on page 2 and is left out
        String author = ProfileActivityTest.userWithPosts("Author", 32);
        MyLikesActivity a = openAs(author, 33);
        // Only 30 of the 33 likes arrive on the first page; the rest wait for a scroll to the end.
        waitUntil(() -> a.activityMyLikesRV.getAdapter().getItemCount() == 30);
        HomeTabTest.row(a.activityMyLikesRV, 0).performClick();
        Intent post = shadowOf(a).getNextStartedActivity();
        assertEquals(PostActivity.class.getName(), post.getComponent().getClassName());
        assertEquals(author + "p0", ((Trip) post.getSerializableExtra("post")).getStreet());

        a.activityMyLikesRV.scrollBy(0, 100000);
        // 33 likes minus the inactive last post gives 32 rows once the second page is added.
        waitUntil(() -> a.activityMyLikesRV.getAdapter().getItemCount() == 32);
        a.onRefresh();
        waitUntil(() -> !a.activityMyLikesSwipeRefreshLayout.isRefreshing());
        // A successful refresh replaces the list with the first page alone, so the count drops
        // back from 32 to 30.
        assertEquals(30, a.activityMyLikesRV.getAdapter().getItemCount());

        // a refresh that fails stops spinning and leaves no rows of the emptied list
        backendDown(() -> {
            a.onRefresh();
            waitUntil(() -> !a.activityMyLikesSwipeRefreshLayout.isRefreshing());
        });
        shadowOf(Looper.getMainLooper()).idle();
        // The main looper is idled first so layout has run, then laid-out children are counted
        // rather than adapter items.
        assertEquals(0, a.activityMyLikesRV.getChildCount());
        a.activityMyLikesRV.scrollBy(0, -100000);
    }

    @Test
    public void noLikesShowsTheEmptyState() {
        MyLikesActivity a = openAs("none", 0);
        // With no likes the empty view is shown in place of the refresh layout.
        waitUntil(() -> a.viewEmpty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.activityMyLikesSwipeRefreshLayout.getVisibility());
    }
}
