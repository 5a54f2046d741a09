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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ProfileActivityTest extends AppTest {

    /** A user on the server named name with active posts and one inactive post. */
    static String userWithPosts(String name, int posts) {
        String uid = "prf" + System.nanoTime();
        JsonObject u = new JsonObject();
        for (String[] kv : new String[][]{{"user_id", uid}, {"name", name}, {"username", "u" + uid}, {"location", "Bergen, Norway"}, {"dob", ""}})
            u.addProperty(kv[0], kv[1]);
        HostApp.backend.users.add(u);
        for (int i = 0; i <= posts; i++) {
            JsonObject p = new JsonObject();
            for (String k : new String[]{"author_image", "body", "short_description", "header_image", "location", "rating", "recommend", "tags", "author_email"})
                p.addProperty(k, "");
            for (String[] kv : new String[][]{{"post_id", uid + "p" + i}, {"author_id", uid}, {"author_name", name}, {"title", "Post " + i},
                    {"draft", "0"}, {"active", i < posts ? "1" : "0"}, {"created_at", "2001-01-01 10:00:0" + i}})
                p.addProperty(kv[0], kv[1]);
            HostApp.backend.posts.add(p);
        }
        return uid;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int rows(Activity a) {
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.fragment_feed_recycler_view);
        return rv == null || rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }

    @Test
    public void ownProfileShowsPrefsAndPostsAndReloadsAfterEditing() {
        String uid = userWithPosts("Eve Moss", 2);
        Calendar birth = Calendar.getInstance();
        birth.add(Calendar.YEAR, -30);
        birth.add(Calendar.DAY_OF_MONTH, 1);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("logged_in", true)
                .putString("user_id", uid).putString("name", "Eve Moss").putString("dob", AppUtils.formatDateTime(birth)).commit();
        final ProfileActivity a = Robolectric.buildActivity(ProfileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class).putExtra("type", "myprofile")).setup().get();
        waitUntil(() -> rows(a) == 2);
        assertEquals("Eve Moss", text(a, R.id.fragment_profile_name_tv));
        // born 30 years ago tomorrow: still 29
        assertEquals("29", text(a, R.id.fragment_profile_age_tv));
        assertEquals(View.GONE, a.findViewById(R.id.fragment_profile_bio_ll).getVisibility());

        shadowOf(a).clickMenuItem(R.id.action_edit);
        Intent edit = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(EditProfileActivity.class.getName(), edit.getComponent().getClassName());
        PreferenceManager.getDefaultSharedPreferences(a).edit().putString("name", "Eve Stone").putString("bio", "Fjords").commit();
        shadowOf(a).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("reload", true));
        assertEquals("Eve Stone", text(a, R.id.fragment_profile_name_tv));
        assertEquals(View.VISIBLE, a.findViewById(R.id.fragment_profile_bio_ll).getVisibility());
    }

    @Test
    public void anotherUsersProfileComesFromTheBackendAndRetriesWhenOffline() {
        String uid = userWithPosts("Finn Lake", 1);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        final ProfileActivity a = Robolectric.buildActivity(ProfileActivity.class, new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class)
                .putExtra("type", "userprofile").putExtra("userId", uid)).setup().get();
        assertNull(shadowOf(a).getOptionsMenu().findItem(R.id.action_edit));
        View retry = a.findViewById(R.id.view_no_internet_button_retry);
        assertNotNull(retry);

        shadowOf(cm).setActiveNetworkInfo(online);
        retry.performClick();
        waitUntil(() -> rows(a) == 1);
        assertNull(a.findViewById(R.id.view_no_internet));
        assertEquals("Finn Lake", text(a, R.id.fragment_profile_name_tv));
        assertEquals("Bergen, Norway", text(a, R.id.fragment_profile_location_tv));
    }
}
