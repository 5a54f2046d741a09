package com.codemybrainsout.travelguide.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.codemybrainsout.travelguide.AppTest;
import com.codemybrainsout.travelguide.HostApp;
import com.codemybrainsout.travelguide.R;
import com.codemybrainsout.travelguide.activity.LogInActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SignUpFragmentTest extends AppTest {

    LogInActivity activity;

    SignUpFragment open() {
        activity = Robolectric.buildActivity(LogInActivity.class).setup().get();
        activity.findViewById(R.id.fragment_log_in_button_signup).performClick();
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof SignUpFragment) return (SignUpFragment) f;
        throw new AssertionError("no SignUpFragment");
    }

    void fill(SignUpFragment s, String username, String password, String again, String email, String name) {
        s.fragmentSignUpUsernameET.setText(username);
        s.fragmentSignUpPasswordET.setText(password);
        s.fragmentSignUpReenterPasswordET.setText(again);
        s.fragmentSignUpEmailET.setText(email);
        s.fragmentSignUpNameET.setText(name);
        s.fragmentSignUpButton.performClick();
    }

    @Test
    public void signUpCreatesTheUserAndLogsIn() {
        String name = "new" + System.nanoTime();
        SignUpFragment s = open();
        fill(s, name, "secret1", "secret1", name + "@Example.com", "New Traveller");
        waitUntil(() -> activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        JsonObject user = HostApp.backend.users.stream().filter(u -> name.equals(u.get("username").getAsString())).findFirst().get();
        assertEquals(name + "@example.com", user.get("email").getAsString());
        assertEquals("secret1", user.get("password").getAsString());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        assertTrue(prefs.getBoolean("logged_in", false));
        assertEquals(user.get("user_id").getAsString(), prefs.getString("user_id", ""));
        assertEquals("New Traveller", prefs.getString("name", ""));
        assertEquals(null, activity.findViewById(R.id.view_progress));
    }

    @Test
    public void formChecksAndRefusalShowTheirMessages() {
        SignUpFragment s = open();
        TextView error = s.fragmentSignUpErrorTextTV;
        String[][] cases = {
                {"", "secret1", "secret1", "a@example.com", "A", activity.getString(R.string.no_username_toast)},
                {"ann", "", "", "a@example.com", "A", activity.getString(R.string.no_password_toast)},
                {"ann", "abc", "abc", "a@example.com", "A", activity.getResources().getQuantityString(R.plurals.password_too_short_toast, 6, 6)},
                {"ann", "secret1", "", "a@example.com", "A", activity.getString(R.string.reenter_password_toast)},
                {"ann", "secret1", "secret2", "a@example.com", "A", activity.getString(R.string.mismatch_confirm_password_toast)},
                {"ann", "secret1", "secret1", "", "A", activity.getString(R.string.no_email_toast)},
                {"ann", "secret1", "secret1", "a@example.com", "", activity.getString(R.string.no_name_toast)},
                {"a nn", "secret1", "secret1", "a@example.com", "A", activity.getString(R.string.username_space)},
                {"ann", "sec ret1", "sec ret1", "a@example.com", "A", activity.getString(R.string.password_space)},
                {"ann", "secret1", "secret1", "not-an-email", "A", activity.getString(R.string.invalid_email_toast)},
                {"ann!", "secret1", "secret1", "a@example.com", "A", activity.getString(R.string.invalid_username_toast)},
        };
        int before = HostApp.backend.users.size();
        for (String[] c : cases) {
            fill(s, c[0], c[1], c[2], c[3], c[4]);
            assertEquals(c[5], error.getText().toString());
        }
        assertEquals(activity.getString(R.string.validation_username), String.valueOf(s.fragmentSignUpUsernameET.getError()));
        assertEquals(before, HostApp.backend.users.size());
        fill(s, "Alice", "secret1", "secret1", "other" + System.nanoTime() + "@example.com", "A");
        waitUntil(() -> error.getText().toString().equals("Username already taken"));
        assertFalse(activity.isFinishing());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("logged_in", false));
        assertEquals(null, activity.findViewById(R.id.view_progress));
        LogInFragmentTest.network(null);
        fill(s, "ann", "secret1", "secret1", "a@example.com", "A");
        assertEquals(activity.getString(R.string.no_internet), error.getText().toString());
    }
}
