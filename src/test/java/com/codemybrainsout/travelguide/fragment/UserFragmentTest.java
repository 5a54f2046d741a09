/*
 * Checks the profile tab, bottom position 4, logged in and logged out, using HomeTabTest's openTab
 * and click to read which activity each row starts.
 */
package com.codemybrainsout.travelguide.fragment;

import android.preference.PreferenceManager;

import com.codemybrainsout.travelguide.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

public class UserFragmentTest extends HomeTabTest {

    @Test
    public void loggedInShowsTheUserAndItsRowsOpenProfileLikesSettingsAndRating() {
        // Name and location are written to default preferences before the tab opens, and its
        // header must show them.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("name", "Eve Moss").putString("location", "Oslo, Norway").commit();
        // Opened with user id 7, against null in the logged-out test below.
        UserFragment f = openTab("7", 4, UserFragment.class);
        assertEquals("Eve Moss", f.fragmentUserName.getText().toString());
        assertEquals("Oslo, Norway", f.fragmentUserLocation.getText().toString());
        assertEquals(".activity.ProfileActivity type=myprofile", click(home.findViewById(R.id.fragment_user_profile_RL)));
        assertEquals(".activity.MyLikesActivity", click(f.fragmentUserMyLikesRL));
        assertEquals(".activity.SettingsActivity", click(f.fragmentUserSettingsRL));
        assertEquals(".activity.ReviewActivity", click(f.fragmentUserRateRL));
    }

    @Test
    public void loggedOutAsksToLogInAndTheProfileAndLikesRowsOpenLogIn() {
        UserFragment f = openTab(null, 4, UserFragment.class);
        assertEquals("Log In/Sign up", f.fragmentUserName.getText().toString());
        // Logged out, the profile and likes rows both lead to LogInActivity instead of their own
        // screens.
        assertEquals(".activity.LogInActivity", click(home.findViewById(R.id.fragment_user_profile_RL)));
        assertEquals(".activity.LogInActivity", click(f.fragmentUserMyLikesRL));
    }
}
