/*
 * Runs the feed tab of Home against the shared test backend. It covers paging in pages of 30, the
 * floating button hiding on downward scroll, pull-to-refresh, Retry after going offline, likes
 * kept locally at once and rolled back on refusal, and reporting a post. Other tests add posts to
 * the same backend, so each test creates posts with unique titles and takes expected counts from
 * the server through activeAmong. newPost, sent, has, logIn, backendDown and backendFails come
 * from FeedFixtures. Rows are found by status text among attached children only, so the tests
 * scroll or wait until a row is bound.
 */
package com.codemybrainsout.travelguide.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.codemybrainsout.travelguide.AppTest;
import com.codemybrainsout.travelguide.HostApp;
import com.codemybrainsout.travelguide.R;
import com.codemybrainsout.travelguide.activity.*;
import com.codemybrainsout.travelguide.model.Trip;
import com.codemybrainsout.travelguide.utils.PrefsHelper;
import com.codemybrainsout.travelguide.utils.PrefsListHelper;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.net.URL;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.codemybrainsout.travelguide.FeedFixtures.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class FeedFragmentTest extends AppTest {
    private HomeActivity home;
    private FeedFragment feed;

    private void openFeed(String title) {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Discarded so later getNextStartedActivity calls see only intents the test itself causes.
        shadowOf(home).getNextStartedActivity(); // the first launch's log-in prompt
        for (Fragment f : home.getSupportFragmentManager().getFragments())
            if (f instanceof FeedFragment) feed = (FeedFragment) f;
        // Returns only once this post's row is bound, which means the first page has arrived and
        // been laid out.
        waitUntil(() -> row(title) != null);
    }

    private View row(String title) {
        RecyclerView list = feed.fragmentFeedRecyclerView;
        // Only attached children are searched, so a post that is in the adapter but scrolled off
        // screen gives null.
        for (int i = 0; i < list.getChildCount(); i++)
            if (title.equals(((TextView) list.getChildAt(i).findViewById(R.id.feed_item_status)).getText().toString()))
                return list.getChildAt(i);
        return null;
    }

    private String likes(String title) {
        // Advances the main looper a second so pending UI work, including delayed posts such as
        // the count update and the button animation, runs before the count is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return ((TextView) row(title).findViewById(R.id.feed_like_count)).getText().toString();
    }

    /** Active posts among the newest the server lists (other tests add posts too). */
    private static long activeAmong(int limit) throws Exception {
        // Reads the same endpoint the feed pages through, so expected counts include posts from
        // other tests and leave out inactive ones.
        String json = new String(new URL(HostApp.backend.baseUrl + "allPosts.php?offset=0&limit=" + limit).openStream().readAllBytes(), "UTF-8");
        long n = 0;
        for (JsonElement p : new JsonParser().parse(json).getAsJsonObject().getAsJsonArray("data"))
            if (p.getAsJsonObject().get("active").getAsString().equals("1")) n++;
        return n;
    }

    @Test
    public void feedListsActivePostsPagesHidesFabOnScrollRefreshesAndOpensPost() throws Exception {
        for (int i = 0; i < 30; i++) newPost("Feed filler C" + i, "1"); // a full first page, whatever other tests added
        String id = newPost("Feed row C", "1");
        newPost("Feed hidden C", "0");
        // twoPages is what two pages of 30 should list once inactive posts are dropped, and
        // onePage is the same for one page; one inactive post among the newest 30, for instance,
        // makes onePage 29.
        long twoPages = activeAmong(60), onePage = activeAmong(30);
        // Requests are counted from this index so only this test's allPosts.php calls are
        // inspected.
        int from = HostApp.backend.requests.size();
        openFeed("Feed row C");
        RecyclerView list = feed.fragmentFeedRecyclerView;
        View fab = home.findViewById(R.id.activity_home_fab);
        // Two small downward scrolls start the button hiding; the one-second idle inside likes
        // lets it move before its translation is read.
        list.scrollBy(0, 30);
        list.scrollBy(0, 30);
        likes("Feed row C");
        assertTrue(fab.getTranslationY() > 0);
        // Reaching the end asks for the next page; the wait needs both the second request and the
        // bottom progress hidden, so the items are in.
        list.scrollBy(0, 100000);
        waitUntil(() -> sent(from, "allPosts.php").size() == 2 && feed.viewProgressBottom.getVisibility() == View.GONE);
        assertEquals(twoPages, list.getAdapter().getItemCount());
        // Offset and limit are read as a pair: 0/30 for the first page, then 30/30 for the second.
        assertEquals("0/30", sent(from, "allPosts.php").get(0).get("offset") + "/" + sent(from, "allPosts.php").get(0).get("limit"));
        assertEquals("30/30", sent(from, "allPosts.php").get(1).get("offset") + "/" + sent(from, "allPosts.php").get(1).get("limit"));
        list.scrollBy(0, -30);
        list.scrollBy(0, -30);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Scrolling back up returns the button to zero translation.
        assertEquals(0f, fab.getTranslationY(), 0.01);

        // pull to refresh: emptied behind the full-screen progress, then filled again from the server
        newPost("Feed fresh C", "1");
        // Calling onRefresh directly does what a pull does. The list is emptied and the
        // full-screen progress added synchronously, before the request returns, which the next two
        // asserts rely on.
        feed.onRefresh();
        assertEquals(0, list.getAdapter().getItemCount());
        assertNotNull(feed.fragmentFeed.findViewById(R.id.view_progress));
        waitUntil(() -> !feed.fragmentFeedSwipeRefreshLayout.isRefreshing());
        // A refresh loads only the first page again, so the count matches onePage, not twoPages.
        assertEquals(onePage, list.getAdapter().getItemCount());
        assertNull(feed.fragmentFeed.findViewById(R.id.view_progress));

        // Rows bind only when laid out, so each scroll is followed by a wait for the row text.
        list.scrollToPosition(0);
        waitUntil(() -> row("Feed fresh C") != null);
        list.scrollToPosition(1);
        waitUntil(() -> row("Feed row C") != null);
        row("Feed row C").performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(PostActivity.class.getName(), open.getComponent().getClassName());
        // The Trip passed to PostActivity carries the post id in its street field.
        assertEquals(id, ((Trip) open.getSerializableExtra("post")).getStreet());
    }

    @Test
    public void retryListsEachPostOnceAndPagesAgainAndAFailedRefreshEmptiesTheList() {
        for (int i = 0; i < 30; i++) newPost("Feed retry C" + i, "1");
        openFeed("Feed retry C29");
        RecyclerView list = feed.fragmentFeedRecyclerView;
        int from = HostApp.backend.requests.size();
        list.scrollBy(0, 100000);
        // One more page was requested after reaching the end, so more than 30 posts are now
        // listed.
        waitUntil(() -> sent(from, "allPosts.php").size() == 1 && feed.viewProgressBottom.getVisibility() == View.GONE);
        int listed = list.getAdapter().getItemCount();
        assertTrue(listed > 30);
        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // Switching tabs while offline makes the feed show its no-internet view; connectivity is
        // restored before Retry is pressed.
        shadowOf(cm).setActiveNetworkInfo(null);
        ((AHBottomNavigation) home.findViewById(R.id.activity_home_bottom_navigation)).setCurrentItem(2);
        shadowOf(cm).setActiveNetworkInfo(online);
        feed.fragmentFeed.findViewById(R.id.view_no_internet_button_retry).performClick();
        waitUntil(() -> feed.fragmentFeed.findViewById(R.id.view_progress) == null && feed.viewProgressBottom.getVisibility() == View.GONE);
        // Retry restarts from the first page, so 30 are listed rather than the earlier total plus
        // 30, and no post appears twice.
        assertEquals(30, list.getAdapter().getItemCount());
        assertNull(feed.fragmentFeed.findViewById(R.id.view_no_internet));
        // the restarted list pages again from its end
        int again = HostApp.backend.requests.size();
        list.scrollBy(0, -100000);
        list.scrollBy(0, 100000);
        waitUntil(() -> sent(again, "allPosts.php").size() == 1 && feed.viewProgressBottom.getVisibility() == View.GONE);
        // The next page asks for offset 30, counted from the restarted list, and brings the total
        // back to the earlier count.
        assertEquals("30", sent(again, "allPosts.php").get(0).get("offset"));
        assertEquals(listed, list.getAdapter().getItemCount());

        // a failed refresh stops, its emptied list shows no rows and scrolls without a throw
        backendDown(() -> {
            feed.onRefresh();
            waitUntil(() -> !feed.fragmentFeedSwipeRefreshLayout.isRefreshing());
        });
        // Idling applies the emptied adapter to the layout before the child count is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getChildCount());
        list.scrollBy(0, -100000);
        // a refresh the server answers with an error status stops too
        backendFails(() -> {
            feed.onRefresh();
            // Waiting for refreshing to stop shows the spinner is turned off on an error answer as
            // well.
            waitUntil(() -> !feed.fragmentFeedSwipeRefreshLayout.isRefreshing());
        });
    }

    @Test
    public void likeOnRowReachesServerUnlikeRemovesItAndRefusalUndoesIt() {
        String id = newPost("Feed like C", "1");
        openFeed("Feed like C");
        row("Feed like C").findViewById(R.id.feed_item_like_icon).performClick();
        // Logged out, the like icon starts log-in instead of sending a request.
        assertEquals(LogInActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        logIn("2");
        row("Feed like C").findViewById(R.id.feed_item_like_icon).performClick();
        waitUntil(() -> has(HostApp.backend.likes, "user_id", "2", "post_id", id));
        // The count is read after a one-second idle, since the row updates through posted UI work.
        assertEquals("1", likes("Feed like C"));
        row("Feed like C").findViewById(R.id.feed_item_like_icon).performClick();
        waitUntil(() -> !has(HostApp.backend.likes, "user_id", "2", "post_id", id));
        assertEquals("0", likes("Feed like C"));

        logIn("nobody-C"); // the server refuses an unknown user
        int from = HostApp.backend.requests.size();
        row("Feed like C").findViewById(R.id.feed_item_like_icon).performClick();
        // The like is saved to the local "likes" list at once, before the server answers; after
        // the refusal it is removed again and the count stays "0".
        assertTrue(PrefsListHelper.loadList(home, "UNRAVEL", "likes").contains(id));
        waitUntil(() -> sent(from, "createLike.php").size() == 1 && !PrefsListHelper.loadList(home, "UNRAVEL", "likes").contains(id));
        assertEquals("0", likes("Feed like C"));
    }

    @Test
    public void reportFromRowSendsReasonToServer() {
        String id = newPost("Feed report C", "1");
        openFeed("Feed report C");
        logIn("2");
        // The more-options icon opens a popup; pickPopupItem chooses the entry titled "Report".
        row("Feed report C").findViewById(R.id.feed_item_more_options).performClick();
        pickPopupItem("Report");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("Spam C");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> has(HostApp.backend.reports, "id", id, "reason", "Spam C"));
        // The same report also carries the logged-in user, 2.
        assertTrue(has(HostApp.backend.reports, "id", id, "user_id", "2"));
    }
}
