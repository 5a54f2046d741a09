/*
 * Exercises the settings screen: the logout row, the feedback dialog and the rows that start
 * in-app or external intents. Logged-in state is written straight into default shared preferences,
 * which the activity reads when it is built, so open() must follow every preference change. tap
 * and logIn are static so other tests in the package can reuse them.
 */
package com.codemybrainsout.travelguide.activity;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.codemybrainsout.travelguide.AppTest;
import com.codemybrainsout.travelguide.HostApp;
import com.codemybrainsout.travelguide.R;
import com.codemybrainsout.travelguide.fragment.LogInFragmentTest;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsActivityTest extends AppTest {

    /** A tap, then a frame: ButterKnife's click listener takes the next tap only after one. */
    static void tap(View v) {
        v.performClick();
        // Idling also runs any work the click posted, so assertions placed right after a tap see
        // its result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A new server user, logged in as LogInFragment stores it. */
    static String logIn() {
        // The same server id is stored as both user_id and username. commit writes synchronously,
        // so the next activity built reads the new state.
        String id = LogInFragmentTest.newUser();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("logged_in", true).putString("user_id", id).putString("username", id).commit();
        return id;
    }

    /**
     * Both fields are replaced on every open(); shadow holds the queue of intents started by the
     * current activity only.
     */
    SettingsActivity settings;
    ShadowActivity shadow;

    void open() {
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadow = shadowOf(settings);
    }

    @Test
    public void logoutConfirmedClearsTokenAndPrefsAndGoesHome() {
        open();
        // Fresh test preferences have no logged_in, so the row reads "Log In" and tapping it
        // starts LogInActivity rather than a confirm dialog.
        assertEquals("Log In", settings.activitySettingsLogoutTV.getText().toString());
        tap(settings.activitySettingsLogoutRL);
        assertEquals(LogInActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        // A logout the server refuses (no such user) takes the loading away and keeps the user logged in
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("logged_in", true).putString("user_id", "gone").commit();
        // Reopened so the activity reads the preferences just written.
        open();
        tap(settings.activitySettingsLogoutRL);
        settings.bottomDialog.findViewById(R.id.draft_ok_tv).performClick();
        // The progress view is removed once the refused request answers, so polling for its
        // absence waits out the round trip.
        waitUntil(() -> settings.findViewById(R.id.view_progress) == null);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(settings).getBoolean("logged_in", false));
        String id = logIn();
        // Seeding a token lets the last line see logout clear it to an empty string.
        HostApp.backend.fcmTokens.put(id, "token1");
        open();
        assertEquals("Logout", settings.activitySettingsLogoutTV.getText().toString());
        tap(settings.activitySettingsLogoutRL);
        assertEquals("Are you sure you want to logout?", ((TextView) settings.bottomDialog.findViewById(R.id.dialog_text)).getText().toString());
        settings.bottomDialog.findViewById(R.id.draft_ok_tv).performClick();
        waitUntil(() -> shadow.peekNextStartedActivity() != null);
        Intent home = shadow.getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // The flags are compared exactly: the home intent carries these two and no others, which
        // starts a new task and clears the back stack.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, home.getFlags());
        // Logout empties every preference, not only the login keys.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(settings).getAll().isEmpty());
        assertTrue(HostApp.backend.requests.stream().anyMatch(r -> "logout.php".equals(r.get("path")) && id.equals(r.get("user_id"))));
        // Clearing the token can finish after the home intent starts, so it is polled on its own.
        waitUntil(() -> "".equals(HostApp.backend.fcmTokens.get(id)));
    }

    @Test
    public void feedbackDialogChecksFieldsAndSends() {
        String id = logIn(), message = "Feedback " + id;
        open();
        tap(settings.activitySettingsFeedbackRL);
        // With both fields empty only the email error shows; the message error appears once an
        // email is present.
        settings.feedbackSendTV.performClick();
        assertEquals("Please enter your email.", String.valueOf(settings.feedbackEmailTIL.getError()));
        settings.feedbackEmailET.setText("me@example.com");
        settings.feedbackSendTV.performClick();
        assertEquals("Message box can't be empty.", String.valueOf(settings.feedbackMessageTIL.getError()));
        settings.feedbackMessageET.setText(message);
        settings.feedbackSendTV.performClick();
        // The dialog being dismissed marks the send as complete, after which the backend is read.
        waitUntil(() -> !settings.bottomDialog.isShowing());
        JsonObject sent = HostApp.backend.feedback.stream().filter(f -> message.equals(f.get("feedback").getAsString())).findFirst().get();
        assertEquals(id, sent.get("user_id").getAsString());
    }

    @Test
    public void aboutLinksAndInviteStartTheirIntents() {
        open();
        tap(settings.activitySettingsAboutRL);
        assertEquals(AboutActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        tap(settings.activitySettingsInviteRL);
        // The invite row's intent carries the share intent under EXTRA_INTENT, as a chooser does,
        // so the text is read from the inner intent.
        Intent share = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=" + settings.getPackageName()));
        // rows and urls are parallel arrays: tapping rows[i] must start an intent whose data
        // string equals urls[i].
        int[] rows = {R.id.activity_settings_facebook_RL, R.id.activity_settings_twitter_RL, R.id.activity_settings_more_RL, R.id.activity_settings_privacy_RL};
        String[] urls = {"https://www.facebook.com/examplestudio", "https://twitter.com/examplestudio", "market://dev?id=YOUR_DEVELOPER_ID", "https://studio.example/privacy-policy.html"};
        for (int i = 0; i < rows.length; i++) {
            tap(settings.findViewById(rows[i]));
            assertEquals(urls[i], shadow.getNextStartedActivity().getDataString());
        }
    }
}
