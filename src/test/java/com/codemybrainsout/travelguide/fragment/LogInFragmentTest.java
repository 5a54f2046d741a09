package com.codemybrainsout.travelguide.fragment;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.codemybrainsout.travelguide.AppTest;
import com.codemybrainsout.travelguide.HostApp;
import com.codemybrainsout.travelguide.R;
import com.codemybrainsout.travelguide.activity.LogInActivity;
import com.codemybrainsout.travelguide.firebase.MyFirebaseInstanceIDService;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;

import android.content.SharedPreferences;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LogInFragmentTest extends AppTest {

    LogInActivity activity;

    LogInFragment open() {
        activity = Robolectric.buildActivity(LogInActivity.class).setup().get();
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof LogInFragment) return (LogInFragment) f;
        throw new AssertionError("no LogInFragment");
    }

    static String newUser(String password) {
        String name = "user" + System.nanoTime();
        JsonObject u = new JsonObject();
        u.addProperty("user_id", name);
        u.addProperty("username", name);
        u.addProperty("name", "Test User");
        u.addProperty("email", name + "@example.com");
        u.addProperty("password", password);
        HostApp.backend.users.add(u);
        return name;
    }

    /** Sets the device offline (null) or back online (the info returned before). */
    static NetworkInfo network(NetworkInfo info) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo before = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(info);
        return before;
    }

    @Test
    public void logInSavesTheUserAndSendsTheFcmToken() {
        FirebaseInstanceId.refresh(Robolectric.setupService(MyFirebaseInstanceIDService.class));
        String token = FirebaseInstanceId.a().d(), name = newUser("secret1");
        LogInFragment login = open();
        login.fragmentLogInUsernameEt.setText(name.toUpperCase());
        login.fragmentLogInPasswordEt.setText("secret1");
        login.fragmentLogInLoginButton.performClick();
        waitUntil(() -> activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        assertTrue(prefs.getBoolean("logged_in", false));
        assertEquals(name, prefs.getString("user_id", ""));
        assertEquals(name, prefs.getString("username", ""));
        assertEquals("Test User", prefs.getString("name", ""));
        waitUntil(() -> token.equals(HostApp.backend.fcmTokens.get(name)));
    }

    @Test
    public void logInRefusedShowsItsMessages() {
        String name = newUser("secret1");
        LogInFragment login = open();
        TextView error = login.fragmentLogInErrorTextTv;
        login.fragmentLogInLoginButton.performClick();
        assertEquals(activity.getString(R.string.no_username_toast), error.getText().toString());
        login.fragmentLogInUsernameEt.setText(name);
        login.fragmentLogInLoginButton.performClick();
        assertEquals(activity.getString(R.string.no_password_toast), error.getText().toString());
        login.fragmentLogInPasswordEt.setText("wrong1");
        login.fragmentLogInLoginButton.performClick();
        waitUntil(() -> error.getText().toString().equals(activity.getString(R.string.login_invalid_credentials_toast)));
        assertEquals(null, activity.findViewById(R.id.view_progress));
        assertFalse(activity.isFinishing());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("logged_in", false));
        network(null);
        login.fragmentLogInPasswordEt.setText("secret1");
        login.fragmentLogInLoginButton.performClick();
        assertEquals(activity.getString(R.string.no_internet), error.getText().toString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void forgotPasswordDialogChecksAndSends() {
        LogInFragment login = open();
        login.fragmentLogInForgotPasswordTv.performClick();
        TextInputLayout til = (TextInputLayout) login.dialog.findViewById(R.id.forgot_email_TIL);
        TextView email = (TextView) login.dialog.findViewById(R.id.forgot_email_ET);
        View send = login.dialog.findViewById(R.id.forgot_ok_tv);
        send.performClick();
        assertEquals("Please enter your e-mail!", String.valueOf(til.getError()));
        NetworkInfo online = network(null);
        email.setText("bob@example.com");
        send.performClick();
        assertEquals(activity.getString(R.string.no_internet), String.valueOf(til.getError()));
        network(online);
        send.performClick();
        assertFalse(email.isEnabled());
        waitUntil(() -> !login.dialog.isShowing());
        assertEquals(View.GONE, ((ProgressBar) login.dialog.findViewById(R.id.forgot_progressBar)).getVisibility());
        assertTrue(HostApp.backend.requests.stream().anyMatch(r -> "forgotPassword.php".equals(r.get("path")) && "bob@example.com".equals(r.get("email_id"))));
    }

    @Test
    public void facebookLogInSendsTheProfileAndSavesTheUser() {
        String id = "" + System.nanoTime();
        System.setProperty("travelguide.facebook.profile", "{\"id\":\"" + id + "\",\"name\":\"Fay Book\",\"email\":\"fay" + id + "@example.com\",\"gender\":\"female\"}");
        try {
            LogInFragment login = open();
            login.fragmentLogInFacebookButton.performClick();
            waitUntil(() -> activity.isFinishing());
        } finally {
            System.clearProperty("travelguide.facebook.profile");
        }
        JsonObject user = HostApp.backend.users.stream().filter(u -> u.has("facebook_id") && id.equals(u.get("facebook_id").getAsString())).findFirst().get();
        assertEquals("Fay Book", user.get("name").getAsString());
        assertEquals("https://graph.facebook.com/" + id + "/picture?width=1000&height=1000", user.get("profile_image").getAsString());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        assertTrue(prefs.getBoolean("logged_in", false));
        assertEquals(user.get("user_id").getAsString(), prefs.getString("user_id", ""));
        assertEquals("Fay Book", prefs.getString("name", ""));
    }
}
