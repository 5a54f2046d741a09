/*
 * Tests the profile screen for the logged-in user and for another user. userWithPosts adds a user
 * and n+1 copied posts to the backend, the last one inactive; MyLikesActivityTest uses it too.
 * posts() counts the rows in the feed list the profile hosts and returns -1 while that list is not
 * in the layout, so waits on it also cover the list not being shown yet. The own profile reads
 * name, date of birth and bio from default shared preferences and reads them again after an edit
 * result; another user's profile is fetched from the backend, starting offline to exercise retry.
 */
package com.codemybrainsout.travelguide.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.codemybrainsout.travelguide.AppTest;
import com.codemybrainsout.travelguide.HostApp;
import com.codemybrainsout.travelguide.R;
import com.codemybrainsout.travelguide.utils.AppUtils;
import com.google.gson.JsonObject;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ProfileActivityTest extends AppTest {

    /** A new user on the server with posts p0..p(n-1) active and pn inactive; its user_id. */
    public static String userWithPosts(String name, int n) {
        // A nanoTime-based id keeps users distinct across tests that share the backend.
        String uid = "e" + System.nanoTime();
        JsonObject u = new JsonObject();
        u.addProperty("user_id", uid);
        u.addProperty("name", name);
        u.addProperty("location", "Bergen, Norway");
        HostApp.backend.users.add(u);
        // The loop runs to n inclusive: for n=2 it adds p0 and p1 as active and p2 as inactive, so
        // the list shows 2 posts.
        for (int i = 0; i <= n; i++) {
            JsonObject p = HostApp.backend.posts.get(0).deepCopy();
            for (String[] kv : new String[][]{{"post_id", uid + "p" + i}, {"author_id", uid}, {"active", i < n ? "1" : "0"}, {"created_at", "2001-01-01 10:00:00"}})
                p.addProperty(kv[0], kv[1]);
            HostApp.backend.posts.add(p);
        }
        return uid;
    }

    static ProfileActivity open(String type, String uid) {
        return Robolectric.buildActivity(ProfileActivity.class, new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class)
                .putExtra("type", type).putExtra("userId", uid)).setup().get();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static int posts(Activity a) {
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.fragment_feed_recycler_view);
        return rv == null ? -1 : rv.getAdapter().getItemCount();
    }

    @Test
    public void ownProfileShowsPrefsAndPostsAndReloadsAfterEditing() {
        // The birth date is 30 years back plus one day, so the birthday falls tomorrow and the age
        // shown must be 29, counting only full years.
        Calendar birth = Calendar.getInstance();
        birth.add(Calendar.YEAR, -30);
        birth.add(Calendar.DAY_OF_MONTH, 1);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("logged_in", true)
                .putString("user_id", userWithPosts("Eve", 2)).putString("name", "Eve Moss").putString("dob", AppUtils.formatDateTime(birth)).commit();
        ProfileActivity a = open("myprofile", null);
        waitUntil(() -> posts(a) == 2);
        assertEquals("Eve Moss", text(a, R.id.fragment_profile_name_tv));
        assertEquals("29", text(a, R.id.fragment_profile_age_tv)); // 30 years old tomorrow
        // With no bio in preferences, both the bio row and the about card stay hidden.
        assertEquals(View.GONE, a.findViewById(R.id.fragment_profile_bio_ll).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.fragment_profile_about_cardview).getVisibility());

        shadowOf(a).clickMenuItem(R.id.action_edit);
        Intent edit = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(EditProfileActivity.class.getName(), edit.getComponent().getClassName());
        // Preferences are changed before the result is delivered, because a RESULT_OK with
        // reload=true makes the screen read name and bio again.
        PreferenceManager.getDefaultSharedPreferences(a).edit().putString("name", "Eve Stone").putString("bio", "Fjords").commit();
        shadowOf(a).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("reload", true));
        assertEquals("Eve Stone", text(a, R.id.fragment_profile_name_tv));
        assertEquals(View.VISIBLE, a.findViewById(R.id.fragment_profile_bio_ll).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.fragment_profile_about_cardview).getVisibility()); // one row

        // a post edited on its screen reloads the list; scrolled before the answer, it doesn't throw
        RecyclerView list = (RecyclerView) a.findViewById(R.id.fragment_feed_recycler_view);
        // A row click starts PostActivity for a result; a reload result fetches the list again.
        list.getChildAt(0).performClick();
        Intent post = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(PostActivity.class.getName(), post.getComponent().getClassName());
        shadowOf(a).receiveResult(post, Activity.RESULT_OK, new Intent().putExtra("reload", true));
        // The scroll comes before the reload answer arrives, and the list must still settle at the
        // same 2 posts.
        list.scrollBy(0, 100000);
        waitUntil(() -> posts(a) == 2);
    }

    @Test
    public void anotherUsersProfileComesFromTheBackendAndRetriesWhenOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // The screen starts offline, so it first shows the no-internet view instead of fetching
        // the profile.
        shadowOf(cm).setActiveNetworkInfo(null);
        ProfileActivity a = open("userprofile", userWithPosts("Finn Lake", 1));
        // Another user's profile has no edit menu item.
        assertNull(shadowOf(a).getOptionsMenu().findItem(R.id.action_edit));
        shadowOf(cm).setActiveNetworkInfo(online);
        a.findViewById(R.id.view_no_internet_button_retry).performClick();
        // One active post for this user, so the list settles at 1 after the retry.
        waitUntil(() -> posts(a) == 1);
        assertNull(a.findViewById(R.id.view_no_internet));
        assertEquals("Finn Lake", text(a, R.id.fragment_profile_name_tv));
        assertEquals("Bergen, Norway", text(a, R.id.fragment_profile_location_tv));
    }
}
