package com.codemybrainsout.travelguide.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.preference.PreferenceManager;
import android.support.design.widget.TextInputLayout;
import android.widget.TextView;

import com.codemybrainsout.travelguide.AppTest;
import com.codemybrainsout.travelguide.HostApp;
import com.codemybrainsout.travelguide.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsActivityTest extends AppTest {

    /** A tap as the user makes it: ButterKnife's click listener takes the next tap only after a frame. */
    static void tap(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A new server user, logged in as LogInFragment stores it. */
    static String logIn() {
        String id = "set" + System.nanoTime();
        JsonObject u = new JsonObject();
        u.addProperty("user_id", id);
        u.addProperty("username", id);
        HostApp.backend.users.add(u);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("logged_in", true).putString("user_id", id).putString("username", id).commit();
        return id;
    }

    @Test
    public void loggedOutRowOpensLogIn() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("Log In", settings.activitySettingsLogoutTV.getText().toString());
        tap(settings.activitySettingsLogoutRL);
        assertEquals(LogInActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutConfirmedClearsTokenAndPrefsAndGoesHome() {
        String id = logIn();
        HostApp.backend.fcmTokens.put(id, "token1");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("Logout", settings.activitySettingsLogoutTV.getText().toString());
        tap(settings.activitySettingsLogoutRL);
        assertEquals("Are you sure you want to logout?", ((TextView) settings.bottomDialog.findViewById(R.id.dialog_text)).getText().toString());
        settings.bottomDialog.findViewById(R.id.draft_ok_tv).performClick();
        ShadowActivity shadow = shadowOf(settings);
        waitUntil(() -> shadow.peekNextStartedActivity() != null);
        Intent home = shadow.getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, home.getFlags());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(settings).getAll().isEmpty());
        assertTrue(HostApp.backend.requests.stream().anyMatch(r -> "logout.php".equals(r.get("path")) && id.equals(r.get("user_id"))));
        waitUntil(() -> "".equals(HostApp.backend.fcmTokens.get(id)));
    }

    @Test
    public void feedbackDialogChecksFieldsAndSends() {
        String id = logIn(), message = "Feedback " + id;
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        tap(settings.activitySettingsFeedbackRL);
        TextInputLayout emailTIL = settings.feedbackEmailTIL, messageTIL = settings.feedbackMessageTIL;
        settings.feedbackSendTV.performClick();
        assertEquals("Please enter your email.", String.valueOf(emailTIL.getError()));
        settings.feedbackEmailET.setText("me@example.com");
        settings.feedbackSendTV.performClick();
        assertEquals("Message box can't be empty.", String.valueOf(messageTIL.getError()));
        settings.feedbackMessageET.setText(message);
        settings.feedbackSendTV.performClick();
        waitUntil(() -> !settings.bottomDialog.isShowing());
        JsonObject sent = HostApp.backend.feedback.stream().filter(f -> message.equals(f.get("feedback").getAsString())).findFirst().get();
        assertEquals(id, sent.get("user_id").getAsString());
        assertEquals("me@example.com", sent.get("email").getAsString());
    }

    @Test
    public void aboutLinksAndInviteStartTheirIntents() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(settings);
        tap(settings.activitySettingsAboutRL);
        assertEquals(AboutActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        tap(settings.activitySettingsInviteRL);
        Intent share = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=" + settings.getPackageName()));
        tap(settings.activitySettingsFacebookRL);
        assertEquals("https://www.facebook.com/examplestudio", shadow.getNextStartedActivity().getDataString());
        tap(settings.activitySettingsTwitterRL);
        assertEquals("https://twitter.com/examplestudio", shadow.getNextStartedActivity().getDataString());
        tap(settings.activitySettingsMoreRL);
        assertEquals("market://dev?id=YOUR_DEVELOPER_ID", shadow.getNextStartedActivity().getDataString());
        tap(settings.findViewById(R.id.activity_settings_privacy_RL));
        assertEquals("https://studio.example/privacy-policy.html", shadow.getNextStartedActivity().getDataString());
        assertFalse(settings.isFinishing());
    }
}
