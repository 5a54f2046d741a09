package com.codemybrainsout.travelguide.fragment;

import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.codemybrainsout.travelguide.AppTest;
import com.codemybrainsout.travelguide.R;
import com.codemybrainsout.travelguide.activity.HomeActivity;
import com.codemybrainsout.travelguide.activity.LogInActivity;
import com.codemybrainsout.travelguide.activity.MyLikesActivity;
import com.codemybrainsout.travelguide.activity.ProfileActivity;
import com.codemybrainsout.travelguide.activity.ReviewActivity;
import com.codemybrainsout.travelguide.activity.SettingsActivity;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class UserFragmentTest extends AppTest {

    private HomeActivity home;

    private UserFragment openTab(boolean loggedIn) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("ask_login", false)
                .putBoolean("logged_in", loggedIn).putString("name", "Eve Moss").putString("location", "Oslo, Norway").commit();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((AHBottomNavigation) home.findViewById(R.id.activity_home_bottom_navigation)).setCurrentItem(4);
        shadowOf(home.getMainLooper()).idle();
        for (Fragment f : home.getSupportFragmentManager().getFragments())
            if (f instanceof UserFragment) return (UserFragment) f;
        throw new AssertionError("no user page");
    }

    private String clickAndGetStarted(int id) {
        home.findViewById(id).performClick();
        shadowOf(home.getMainLooper()).idle();
        Intent i = shadowOf(home).getNextStartedActivity();
        return i.getComponent().getClassName() + (i.hasExtra("type") ? ":" + i.getStringExtra("type") : "");
    }

    @Test
    public void loggedInShowsTheUserAndItsRowsOpenProfileLikesSettingsAndRating() {
        UserFragment f = openTab(true);
        assertEquals("Eve Moss", f.fragmentUserName.getText().toString());
        assertEquals("Oslo, Norway", f.fragmentUserLocation.getText().toString());
        assertEquals(ProfileActivity.class.getName() + ":myprofile", clickAndGetStarted(R.id.fragment_user_profile_RL));
        assertEquals(MyLikesActivity.class.getName(), clickAndGetStarted(R.id.fragment_user_my_likes_RL));
        assertEquals(SettingsActivity.class.getName(), clickAndGetStarted(R.id.fragment_user_settings_RL));
        assertEquals(ReviewActivity.class.getName(), clickAndGetStarted(R.id.fragment_user_rate_RL));
    }

    @Test
    public void loggedOutAsksToLogInAndTheProfileAndLikesRowsOpenLogIn() {
        UserFragment f = openTab(false);
        assertEquals("Log In/Sign up", f.fragmentUserName.getText().toString());
        assertEquals("Please login to view your profile.", f.fragmentUserLocation.getText().toString());
        assertEquals(LogInActivity.class.getName(), clickAndGetStarted(R.id.fragment_user_profile_RL));
        assertEquals(LogInActivity.class.getName(), clickAndGetStarted(R.id.fragment_user_my_likes_RL));
    }
}
