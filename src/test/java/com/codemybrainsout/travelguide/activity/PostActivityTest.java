/*
 * Exercises PostActivity against the backend through the FeedFixtures helpers newPost, add, has,
 * sent, logIn and pickPopupItem. open builds the screen and waits until the title shows, which
 * marks the post as loaded. commentRow finds a laid-out comment row by its text, and listed builds
 * the Trip that a feed row passes. The tests cover comment paging, a view recorded only once,
 * likes shown before the server answers and undone when refused, delete requests that overlap, and
 * comment actions. A request count taken before an action lets sent() look only at requests made
 * after it.
 */
package com.codemybrainsout.travelguide.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.codemybrainsout.travelguide.AppTest;
import com.codemybrainsout.travelguide.HostApp;
import com.codemybrainsout.travelguide.R;
import com.codemybrainsout.travelguide.model.Trip;
import com.codemybrainsout.travelguide.utils.PrefsListHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import standin.BackendServer;

import static com.codemybrainsout.travelguide.FeedFixtures.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class PostActivityTest extends AppTest {

    private static PostActivity open(Intent intent, String title) {
        PostActivity a = Robolectric.buildActivity(PostActivity.class, intent).setup().get();
        waitUntil(() -> title.equals(a.activityPostTitleTV.getText().toString()));
        return a;
    }

    /**
     * Only attached children are searched, so a row scrolled out of view or not yet bound gives
     * null.
     */
    private static View commentRow(PostActivity a, String text) {
        RecyclerView list = a.activityPostCommentsRV;
        for (int i = 0; i < list.getChildCount(); i++)
            if (text.equals(((TextView) list.getChildAt(i).findViewById(R.id.comment_comment_TV)).getText().toString()))
                return list.getChildAt(i);
        return null;
    }

    /**
     * As the calls use it, slug carries the like count as text and active carries whether the
     * current user has liked the post.
     */
    private static Trip listed(String id, String likes, boolean liked) {
        Trip post = new Trip();
        post.setStreet(id);
        post.setFeatured(true);
        post.setSlug(likes);
        post.setActive(liked);
        return post;
    }

    @Test
    public void postByIdShowsLikersAndPagedCommentsAndIsViewedOnce() {
        String id = newPost("Post paged C", "1");
        add(HostApp.backend.likes, "user_id", "1", "post_id", id, "created", BackendServer.now());
        for (int i = 0; i < 12; i++)
            add(HostApp.backend.comments, "id", id + "c" + i, "post_id", id, "user_id", "2", "content", "Note " + i, "created", BackendServer.now());
        int from = HostApp.backend.requests.size();
        PostActivity a = open(new Intent().putExtra("post_id", id), "Post paged C");
        // Comments and likers come from separate requests, so the wait covers both.
        waitUntil(() -> a.activityPostCommentsRV.getAdapter().getItemCount() == 12 && a.likedUsers.size() == 1);
        assertEquals("12 Comments", a.activityPostCommentCountTV.getText().toString());
        assertEquals("1", a.activityPostLikeCountTV.getText().toString());
        assertEquals(View.VISIBLE, a.activityPostLikedRL.getVisibility());
        assertEquals("1", a.likedUsers.get(0).getStreet());
        // The second getComments request carries offset 10, so the first page holds ten comments
        // and the last two come from a second call.
        assertEquals("10", sent(from, "getComments.php").get(1).get("offset"));
        // The viewed id is stored in the "views" list in the "UNRAVEL" preferences; that stored id
        // is what stops a second view from being sent.
        waitUntil(() -> PrefsListHelper.loadList(a, "UNRAVEL", "views").contains(id));

        // opened again as the feed passes it: no second view is recorded
        open(new Intent().putExtra("post", listed(id, "1", false)), "Post paged C");
        // The second open, made from a feed Trip, sends no further views.php request, so there is
        // still only one.
        assertEquals(1, sent(from, "views.php").size());
    }

    @Test
    public void inactivePostClosesWithMessage() {
        PostActivity a = Robolectric.buildActivity(PostActivity.class,
                new Intent().putExtra("post_id", newPost("Post gone C", "0"))).setup().get();
        waitUntil(a::isFinishing);
        assertEquals("Post no longer available!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void likeShowsAtOnceAndUnlikeRemovesIt() {
        String id = newPost("Post like C", "1");
        add(HostApp.backend.likes, "user_id", "1", "post_id", id, "created", BackendServer.now());
        logIn("2");
        PostActivity a = open(new Intent().putExtra("post_id", id), "Post like C");
        waitUntil(() -> a.likedUsers.size() == 1);
        // One avatar is shown per liker, up to the slots checked here: with one liker only the
        // first is visible.
        assertEquals(View.VISIBLE, a.activityPostLikedAvatarOne.getVisibility()); // only likers' avatars
        assertEquals(View.GONE, a.activityPostLikedAvatarTwo.getVisibility());
        a.activityPostLikeLL.performClick();
        // The count and the new avatar change at once, before the server answers.
        assertEquals("2", a.activityPostLikeCountTV.getText().toString());
        assertEquals(View.VISIBLE, a.activityPostLikedAvatarTwo.getVisibility());
        // The heart button is disabled while a like request is in flight, so waiting for it to be
        // enabled again waits for the server's answer.
        waitUntil(() -> a.activityPostLikeFab.isEnabled());
        assertTrue(has(HostApp.backend.likes, "user_id", "2", "post_id", id));
        a.activityPostLikeFab.performClick(); // the heart button unlikes too
        assertEquals("1", a.activityPostLikeCountTV.getText().toString());
        assertEquals(View.GONE, a.activityPostLikedAvatarTwo.getVisibility());
        waitUntil(() -> a.activityPostLikeFab.isEnabled());
        assertFalse(has(HostApp.backend.likes, "user_id", "2", "post_id", id));

        // Opened again by id without a Trip, the screen learns from the server that this user
        // already likes the post, so the click unlikes and the count falls from 2 to 1.
        a.activityPostLikeFab.performClick(); // liked again; opened by id (a notification), it shows liked and unlikes
        waitUntil(() -> a.activityPostLikeFab.isEnabled());
        PostActivity b = open(new Intent().putExtra("post_id", id), "Post like C");
        b.activityPostLikeFab.performClick();
        assertEquals("1", b.activityPostLikeCountTV.getText().toString());
        waitUntil(() -> b.activityPostLikeFab.isEnabled());
        assertFalse(has(HostApp.backend.likes, "user_id", "2", "post_id", id));
    }

    @Test
    public void refusedLikeAndUnlikeAreUndoneAndLoggedOutUsersLogIn() {
        String id = newPost("Post refused C", "1");
        PostActivity out = open(new Intent().putExtra("post_id", id), "Post refused C");
        out.activityPostLikeLL.performClick();
        // A logged-out user who taps like is sent to the login screen.
        assertEquals(LogInActivity.class.getName(), shadowOf(out).getNextStartedActivity().getComponent().getClassName());

        logIn("nobody-C"); // the server refuses an unknown user
        PostActivity a = open(new Intent().putExtra("post_id", id), "Post refused C");
        a.activityPostLikeLL.performClick();
        // The count rises to 1 before the answer, falls back to 0 once the server refuses, and the
        // id is not kept in the "likes" preferences list.
        assertEquals("1", a.activityPostLikeCountTV.getText().toString());
        waitUntil(() -> a.activityPostLikeFab.isEnabled());
        assertEquals("0", a.activityPostLikeCountTV.getText().toString());
        assertFalse(PrefsListHelper.loadList(a, "UNRAVEL", "likes").contains(id));

        // This Trip says the post is already liked with a count of 1, so the click is an unlike;
        // it drops to 0 at once and returns to 1 after the refusal.
        PostActivity b = open(new Intent().putExtra("post", listed(id, "1", true)), "Post refused C");
        b.activityPostLikeLL.performClick(); // unlike, refused: the like comes back
        assertEquals("0", b.activityPostLikeCountTV.getText().toString());
        waitUntil(() -> b.activityPostLikeFab.isEnabled());
        assertEquals("1", b.activityPostLikeCountTV.getText().toString());
    }

    @Test
    public void twoQuickDeletesEachRemoveTheirOwnComment() {
        String id = newPost("Post deletes C", "1");
        for (String c : new String[]{"A3", "B2", "C1"}) // newest first: A, B, C
            add(HostApp.backend.comments, "id", id + c, "post_id", id, "user_id", "2", "content", "Del " + c, "created", "2026-01-01 00:00:0" + c.charAt(1));
        add(HostApp.backend.likes, "user_id", "1", "post_id", id, "created", BackendServer.now());
        logIn("2");
        PostActivity a = open(new Intent().putExtra("post_id", id), "Post deletes C");
        // each first request answered (comments, likers, view), so none waits for the server below
        waitUntil(() -> commentRow(a, "Del C1") != null && a.likedUsers.size() == 1
                && PrefsListHelper.loadList(a, "UNRAVEL", "views").contains(id));
        int from = HostApp.backend.requests.size();
        synchronized (HostApp.backend) { // the server answers once both deletes are asked
            commentRow(a, "Del A3").findViewById(R.id.comment_options).performClick();
            pickPopupItem("Delete");
            // The first delete request must reach the server before the second is asked for, so
            // both are in flight at once; only C1 left afterwards shows that each answer removes
            // its own comment and not a row shifted by the other delete.
            waitUntil(() -> sent(from, "deleteComment.php").size() == 1);
            commentRow(a, "Del B2").findViewById(R.id.comment_options).performClick();
            pickPopupItem("Delete");
        }
        waitUntil(() -> a.comments.size() == 1);
        assertEquals("Del C1", a.comments.get(0).getName());
    }

    @Test
    public void commentsAddDeleteOwnReportOthersAndOpenProfile() {
        String id = newPost("Post comments C", "1");
        add(HostApp.backend.comments, "id", id + "mine", "post_id", id, "user_id", "2", "content", "Mine C", "created", BackendServer.now());
        add(HostApp.backend.comments, "id", id + "theirs", "post_id", id, "user_id", "1", "content", "Theirs C", "created", BackendServer.now());
        logIn("2");
        PostActivity a = open(new Intent().putExtra("post_id", id), "Post comments C");
        waitUntil(() -> commentRow(a, "Mine C") != null && commentRow(a, "Theirs C") != null);

        commentRow(a, "Theirs C").findViewById(R.id.comment_userimage_IV).performClick();
        Intent profile = shadowOf(a).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("1", profile.getStringExtra("userId"));

        commentRow(a, "Theirs C").findViewById(R.id.comment_options).performClick();
        pickPopupItem("Report");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("Rude C");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> has(HostApp.backend.reports, "id", id + "theirs", "reason", "Rude C"));

        commentRow(a, "Mine C").findViewById(R.id.comment_options).performClick();
        pickPopupItem("Delete");
        // Only the user's own comment is offered Delete here, and afterwards one row remains.
        waitUntil(() -> a.activityPostCommentsRV.getAdapter().getItemCount() == 1);
        assertFalse(has(HostApp.backend.comments, "id", id + "mine", "post_id", id));

        a.activityPostAddCommentRL.performClick();
        AddCommentActivity c = Robolectric.buildActivity(AddCommentActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        int from = HostApp.backend.requests.size();
        c.activityAddCommentPublish.performClick(); // empty: nothing is sent
        // Idling the main looper lets any work from the empty click run before the text is set, so
        // the later count of exactly one createComment request shows the empty publish sent
        // nothing.
        shadowOf(Looper.getMainLooper()).idle();
        c.activityAddCommentEdittext.setText("Added C");
        c.activityAddCommentPublish.performClick();
        waitUntil(c::isFinishing);
        assertEquals(1, sent(from, "createComment.php").size());
        assertTrue(has(HostApp.backend.comments, "content", "Added C", "post_id", id));
    }
}
