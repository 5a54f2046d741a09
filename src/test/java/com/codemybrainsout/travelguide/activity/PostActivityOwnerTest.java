/*
 * Covers what a post's author can do from the post screen. openOwnPost logs in as user "1", adds a
 * copy of the first server post with its fields overwritten, and opens PostActivity with a Trip
 * carrying the same values, as a feed row would. edit clicks the first filter-menu item, stores
 * the started intent in editIntent and builds AddPostActivity from it. The tests then pass
 * AddPostActivity's result back to the post screen through receiveResult with that same intent.
 * Each test makes its post id from System.nanoTime, so posts on the shared backend never collide.
 */
package com.codemybrainsout.travelguide.activity;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import com.codemybrainsout.travelguide.AppTest;
import com.codemybrainsout.travelguide.FeedFixtures;
import com.codemybrainsout.travelguide.HostApp;
import com.codemybrainsout.travelguide.R;
import com.codemybrainsout.travelguide.model.Trip;
import com.google.gson.JsonObject;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import standin.BackendServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class PostActivityOwnerTest extends AppTest {

    /** A post of user 1 on the server, and the post screen opened on it (as a feed row opens it) by its author. */
    static PostActivity openOwnPost(String pid) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("logged_in", true).putString("user_id", "1").commit();
        // The deep copy leaves the seeded post unchanged while the new post keeps every field a
        // feed reads.
        JsonObject p = HostApp.backend.posts.get(0).deepCopy(); // with every field a feed reads
        for (String[] kv : new String[][]{{"post_id", pid}, {"author_id", "1"}, {"author_name", "Alice Walker"}, {"title", "Old title"},
                {"body", "Old body"}, {"location", "Paris, France"}, {"rating", "4.5"}, {"tags", "[food]"}, {"active", "1"},
                {"header_image", HostApp.s3.url("b", "old.jpg")}, {"created_at", "2026-01-05 09:00:00"}}) p.addProperty(kv[0], kv[1]);
        HostApp.backend.posts.add(p);
        Trip t = new Trip();
        // The Trip setters carry the post fields by position, matching the values set on the
        // server copy: street holds the post id, id the author name, ownerName the title, city the
        // body, email the location, name the rating and postalCode the header image URL.
        t.setStreet(pid); t.setOpening("1"); t.setId("Alice Walker"); t.setOwnerName("Old title"); t.setCity("Old body");
        t.setEmail("Paris, France"); t.setName("4.5"); t.setTags(Arrays.asList("food")); t.setFeatured(true);
        t.setPostalCode(HostApp.s3.url("b", "old.jpg"));
        PostActivity post = Robolectric.buildActivity(PostActivity.class, new Intent().putExtra("post", t)).setup().get();
        // The screen is ready once it has sent its comments request; matching on post_id keeps
        // requests from other posts from ending the wait early.
        waitUntil(() -> HostApp.backend.requests.stream().anyMatch(r -> r.get("path").equals("getComments.php") && pid.equals(r.get("post_id"))));
        return post;
    }

    /** The owner's edit item opens AddPostActivity in edit mode on this post. */
    Intent editIntent;

    AddPostActivity edit(PostActivity post) {
        post.activityPostFilterMenu.getChildAt(0).performClick();
        Intent i = editIntent = shadowOf(post).getNextStartedActivity();
        assertEquals(AddPostActivity.class.getName(), i.getComponent().getClassName());
        AddPostActivity add = Robolectric.buildActivity(AddPostActivity.class, i).setup().get();
        assertEquals("Old title", add.activityAddPostTitleET.getText().toString());
        return add;
    }

    /**
     * Returns null once the post is gone from the backend, which the delete test checks.
     */
    static JsonObject serverPost(String pid) {
        return HostApp.backend.posts.stream().filter(x -> x.get("post_id").getAsString().equals(pid)).findFirst().orElse(null);
    }

    @Test
    public void ownerEditsThePostAndTheScreenReloadsIt() throws Exception {
        String pid = "e" + System.nanoTime();
        PostActivity post = openOwnPost(pid);
        AddPostActivity add = edit(post);
        add.activityAddPostTitleET.setText("New title");
        add.activityAddPostCreatePostButton.performClick();
        // The edit screen finishes only after the server has answered. The title changes while the
        // rating and the header image URL stay the same, so an edit without a new image sends the
        // old URL again.
        waitUntil(add::isFinishing);
        assertEquals("New title", serverPost(pid).get("title").getAsString());
        assertEquals("4.5", serverPost(pid).get("rating").getAsString());
        assertEquals(HostApp.s3.url("b", "old.jpg"), serverPost(pid).get("header_image").getAsString());
        // Results are not passed on automatically between activities built separately, so the edit
        // screen's result code and intent are handed back by hand; the post screen then reloads
        // the post and stays open.
        shadowOf(post).receiveResult(editIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        waitUntil(() -> post.activityPostTitleTV.getText().toString().equals("New title"));
        assertFalse(post.isFinishing());
    }

    @Test
    public void postOpenedByIdGivesItsAuthorAloneTheEditMenuAndCommentDeletes() {
        String pid = "i" + System.nanoTime();
        openOwnPost(pid);
        FeedFixtures.add(HostApp.backend.comments, "id", pid + "c", "post_id", pid, "user_id", "2", "content", "Theirs", "created", BackendServer.now());
        // Opened only by id, the screen must fetch the post and compare its author with the
        // logged-in user id to decide whether the edit menu shows.
        PostActivity byId = Robolectric.buildActivity(PostActivity.class, new Intent().putExtra("post_id", pid)).setup().get();
        waitUntil(() -> byId.activityPostTitleTV.getText().toString().equals("Old title") && byId.activityPostCommentsRV.getChildCount() == 1);
        assertEquals(View.VISIBLE, byId.activityPostFilterMenu.getVisibility());
        byId.activityPostCommentsRV.getChildAt(0).findViewById(R.id.comment_options).performClick();
        // The comment belongs to user 2, yet the post's author is offered Delete for it.
        FeedFixtures.pickPopupItem("Delete"); // the author deletes another's comment on the post
        waitUntil(() -> !FeedFixtures.has(HostApp.backend.comments, "id", pid + "c", "post_id", pid));
        edit(byId);
        // Clearing all preferences logs the user out, so the same post opened by id must hide the
        // filter menu.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit(); // logged out
        PostActivity out = Robolectric.buildActivity(PostActivity.class, new Intent().putExtra("post_id", pid)).setup().get();
        waitUntil(() -> out.activityPostTitleTV.getText().toString().equals("Old title"));
        assertEquals(View.GONE, out.activityPostFilterMenu.getVisibility());
    }

    @Test
    public void ownerDeletesThePostAndTheScreenCloses() {
        String pid = "d" + System.nanoTime();
        PostActivity post = openOwnPost(pid);
        AddPostActivity add = edit(post);
        shadowOf(add).clickMenuItem(R.id.action_delete);
        // The delete menu item asks for confirmation in a dialog; draft_ok_tv confirms it.
        add.dialog.findViewById(R.id.draft_ok_tv).performClick();
        waitUntil(add::isFinishing);
        assertNull(serverPost(pid));
        shadowOf(post).receiveResult(editIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        // After a delete the post screen closes itself and returns reload=true so the screen that
        // opened it refreshes.
        assertTrue(post.isFinishing());
        assertTrue(shadowOf(post).getResultIntent().getBooleanExtra("reload", false));
    }
}
