/*
 * Drives the log-in screen under Robolectric against the in-process backend held by HostApp,
 * covering password log-in, the forgot-password dialog, Facebook log-in, sign-up and each error
 * message. Tests either call open, which builds a LogInActivity and returns the requested
 * fragment, or logIn, which performs a full log-in and waits for the activity to finish. Users
 * created by newUser live in HostApp.backend, so later assertions read the backend's users, likes,
 * requests and FCM tokens to confirm what the app sent. network swaps the shadowed active network,
 * and its return value is what a test passes back to go online again.
 */
package com.codemybrainsout.travelguide.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.codemybrainsout.travelguide.AppTest;
import com.codemybrainsout.travelguide.HostApp;
import com.codemybrainsout.travelguide.R;
import com.codemybrainsout.travelguide.activity.LogInActivity;
import com.codemybrainsout.travelguide.firebase.MyFirebaseInstanceIDService;
import com.codemybrainsout.travelguide.utils.PrefsListHelper;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LogInFragmentTest extends AppTest {

    /**
     * Set by open and by the tests that call logIn, and read by prefs and waitForError, so it must
     * be assigned before either of those is used.
     */
    LogInActivity activity;

    <T extends Fragment> T open(Class<T> page) {
        // Builds a fresh activity on every call, replacing any earlier one held in the field.
        activity = Robolectric.buildActivity(LogInActivity.class).setup().get();
        // The sign-up form is reached only through the Sign Up button, so asking for
        // SignUpFragment clicks it before the fragments are searched.
        if (page == SignUpFragment.class) activity.findViewById(R.id.fragment_log_in_button_signup).performClick();
        // Returns the first attached fragment of the requested class; for any class other than
        // SignUpFragment this is a fragment the activity already shows at start.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (page.isInstance(f)) return page.cast(f);
        // Fails the test, with the class as its message, when no fragment of that class is
        // attached.
        throw new AssertionError(page);
    }

    /**
     * Reads the default preferences of the current activity, which is where the tests check log-in
     * state such as logged_in and user_id.
     */
    SharedPreferences prefs() { return PreferenceManager.getDefaultSharedPreferences(activity); }

    /** A new server user (password "secret1"); its id is also its username. */
    public static String newUser() {
        // System.nanoTime keeps ids distinct across tests that share the backend, so each call
        // adds a new user rather than matching an earlier one.
        String id = "u" + System.nanoTime();
        JsonObject u = new JsonObject();
        // Giving user_id, username and name the same value lets callers log in with the id and
        // then compare the stored user_id preference to it directly.
        for (String k : new String[]{"user_id", "username", "name"}) u.addProperty(k, id);
        u.addProperty("password", "secret1");
        HostApp.backend.users.add(u);
        return id;
    }

    /** Sets the device offline (null) or back online (the info returned before). */
    static NetworkInfo network(NetworkInfo info) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Captured before the swap so the caller can restore connectivity by passing it back in.
        NetworkInfo before = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(info);
        return before;
    }

    /** Waits until the error line reads the message and the loading overlay is gone. */
    void waitForError(TextView error, int message) {
        // Waits because the error arrives asynchronously from the backend call; the overlay is
        // checked only after the text matches.
        waitUntil(() -> error.getText().toString().equals(activity.getString(message)));
        // assertNull rather than a visibility check: the progress view is expected to be removed
        // from the hierarchy, not just hidden.
        assertNull(activity.findViewById(R.id.view_progress));
    }

    /** Logs in as a user of newUser() on the Log In page, as a user does. */
    public static LogInActivity logIn(String id) {
        LogInActivity a = Robolectric.buildActivity(LogInActivity.class).setup().get();
        // Takes the first fragment, which on a freshly built LogInActivity is the log-in page.
        LogInFragment login = (LogInFragment) a.getSupportFragmentManager().getFragments().get(0);
        // Typing the id in upper case while still expecting the activity to finish means the test
        // relies on the username being matched regardless of case.
        login.fragmentLogInUsernameEt.setText(id.toUpperCase());
        login.fragmentLogInPasswordEt.setText("secret1");
        login.fragmentLogInLoginButton.performClick();
        // Log-in completes asynchronously; the activity finishing marks success, and the caller
        // then reads its result code.
        waitUntil(a::isFinishing);
        return a;
    }

    @Test
    public void logInSavesTheUserAndTheirLikesAndSendsTheFcmToken() {
        // Refreshing the instance-id service first makes a token available, and it is read before
        // log-in so it can be compared with what the backend stores.
        FirebaseInstanceId.refresh(Robolectric.setupService(MyFirebaseInstanceIDService.class));
        String token = FirebaseInstanceId.getInstance().getToken(), id = newUser();
        JsonObject like = new JsonObject(); // liked on another device
        like.addProperty("user_id", id);
        like.addProperty("post_id", "2");
        // This like exists only on the backend before log-in, so finding post 2 in the local likes
        // list afterwards shows that log-in pulls the user's likes down.
        HostApp.backend.likes.add(like);
        activity = logIn(id);
        assertEquals(LogInActivity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(prefs().getBoolean("logged_in", false));
        assertEquals(id, prefs().getString("user_id", ""));
        assertEquals(Arrays.asList("2"), PrefsListHelper.loadList(activity, "UNRAVEL", "likes"));
        // The token upload may finish after the activity does, hence the wait on the backend's
        // token map keyed by user id.
        waitUntil(() -> token.equals(HostApp.backend.fcmTokens.get(id)));
    }

    @Test
    public void emptyFieldsWrongPasswordAndOfflineGiveTheirMessages() {
        LogInFragment login = open(LogInFragment.class);
        TextView error = login.fragmentLogInErrorTextTv;
        // With both fields empty the username check comes first, and its message appears at once,
        // without any backend call.
        login.fragmentLogInLoginButton.performClick();
        assertEquals(activity.getString(R.string.no_username_toast), error.getText().toString());
        login.fragmentLogInUsernameEt.setText(newUser());
        login.fragmentLogInLoginButton.performClick();
        assertEquals(activity.getString(R.string.no_password_toast), error.getText().toString());
        // A wrong password does reach the server, so its rejection is waited for, and logged_in
        // must stay false.
        login.fragmentLogInPasswordEt.setText("wrong1");
        login.fragmentLogInLoginButton.performClick();
        waitUntil(() -> error.getText().toString().equals(activity.getString(R.string.login_invalid_credentials_toast)));
        assertFalse(prefs().getBoolean("logged_in", false));
        login.fragmentLogInPasswordEt.setText("secret1");
        // Inside backendFails the same valid credentials must yield the unknown-failure message
        // with the overlay removed.
        backendFails(() -> {
            login.fragmentLogInLoginButton.performClick();
            waitForError(error, R.string.login_failed_unknown_toast);
        });
        // Offline is tested last: the connectivity check answers synchronously, so the message is
        // asserted without waiting and the activity must not finish.
        network(null);
        login.fragmentLogInLoginButton.performClick();
        assertEquals(activity.getString(R.string.no_internet), error.getText().toString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void forgotPasswordDialogChecksAndSends() {
        LogInFragment login = open(LogInFragment.class);
        // Clicking forgot password sets login.dialog, from which the rest of the test reads its
        // views.
        login.fragmentLogInForgotPasswordTv.performClick();
        TextInputLayout til = (TextInputLayout) login.dialog.findViewById(R.id.forgot_email_TIL);
        View send = login.dialog.findViewById(R.id.forgot_ok_tv);
        // An empty e-mail is refused locally, with the error shown on the text input layout.
        send.performClick();
        assertEquals("Please enter your e-mail!", String.valueOf(til.getError()));
        // Offline with an e-mail entered, the dialog must report no internet instead of sending;
        // online keeps the previous network info so it can be restored.
        NetworkInfo online = network(null);
        ((TextView) login.dialog.findViewById(R.id.forgot_email_ET)).setText("bob@example.com");
        send.performClick();
        assertEquals(activity.getString(R.string.no_internet), String.valueOf(til.getError()));
        network(online);
        TextView email = (TextView) login.dialog.findViewById(R.id.forgot_email_ET);
        email.setText("nobody@example.com"); // the server answers success false
        send.performClick();
        // After the server's refusal the field must be enabled again and the progress bar gone, so
        // the user can retry.
        waitUntil(() -> "Error! Please try again!".equals(String.valueOf(til.getError())));
        assertTrue(email.isEnabled());
        assertEquals(View.GONE, login.dialog.findViewById(R.id.forgot_progressBar).getVisibility());
        email.setText("bob@example.com");
        send.performClick();
        // A successful send closes the dialog; the backend's request log then confirms both the
        // path and the email_id parameter.
        waitUntil(() -> !login.dialog.isShowing());
        assertTrue(HostApp.backend.requests.stream().anyMatch(r -> "forgotPassword.php".equals(r.get("path")) && "bob@example.com".equals(r.get("email_id"))));
    }

    @Test
    public void facebookLogInSendsTheProfileAndSavesTheUser() {
        // nanoTime keeps the Facebook id unique so the user it creates can be found in the shared
        // backend afterwards.
        String id = "" + System.nanoTime();
        // The Facebook profile the log-in is expected to use is supplied through this system
        // property, with id, name, email and gender fields.
        System.setProperty("travelguide.facebook.profile", "{\"id\":\"" + id + "\",\"name\":\"Fay Book\",\"email\":\"fay@example.com\",\"gender\":\"female\"}");
        try {
            LogInFragment login = open(LogInFragment.class);
            // The first attempt runs inside backendFails and must show the unknown-failure
            // message; the second, normal attempt must finish the activity.
            backendFails(() -> {
                login.fragmentLogInFacebookButton.performClick();
                waitForError(login.fragmentLogInErrorTextTv, R.string.login_failed_unknown_toast);
            });
            login.fragmentLogInFacebookButton.performClick();
            waitUntil(() -> activity.isFinishing());
        } finally {
            // Cleared in finally so the profile does not leak into other tests even when an
            // assertion fails.
            System.clearProperty("travelguide.facebook.profile");
        }
        // get() fails the test when no backend user carries the Facebook id, meaning the profile
        // was never sent.
        JsonObject user = HostApp.backend.users.stream().filter(u -> u.has("facebook_id") && id.equals(u.get("facebook_id").getAsString())).findFirst().get();
        assertEquals("Fay Book", user.get("name").getAsString());
        assertEquals(user.get("user_id").getAsString(), prefs().getString("user_id", ""));
    }

    @Test
    public void signUpCreatesTheUserAndLogsIn() {
        // nanoTime keeps the new username free in the shared backend.
        String name = "new" + System.nanoTime();
        SignUpFragment s = open(SignUpFragment.class);
        // The e-mail domain is typed with a capital letter; the assertion below expects the stored
        // address in lower case.
        signUp(s, name, "secret1", "secret1", name + "@Example.com", "Ann");
        waitUntil(() -> activity.isFinishing());
        assertEquals(LogInActivity.RESULT_OK, shadowOf(activity).getResultCode());
        JsonObject user = HostApp.backend.users.stream().filter(u -> u.has("username") && name.equals(u.get("username").getAsString())).findFirst().get();
        assertEquals(name + "@example.com", user.get("email").getAsString());
        assertEquals(user.get("user_id").getAsString(), prefs().getString("user_id", ""));
    }

    /** Fills username, password, password again, email and name, and taps Sign Up. */
    static void signUp(SignUpFragment s, String... f) {
        // Field order matches the order of the values passed; fewer values leave the remaining
        // fields as they were, and more than five would overrun this array.
        EditText[] fields = {s.fragmentSignUpUsernameET, s.fragmentSignUpPasswordET, s.fragmentSignUpReenterPasswordET, s.fragmentSignUpEmailET, s.fragmentSignUpNameET};
        for (int i = 0; i < f.length; i++) fields[i].setText(f[i]);
        s.fragmentSignUpButton.performClick();
    }

    @Test
    public void signUpFormChecksAndRefusalShowTheirMessages() {
        SignUpFragment s = open(SignUpFragment.class);
        TextView error = s.fragmentSignUpErrorTextTV;
        // Each row is one form with a single fault, in order: no username, no password, a
        // three-character password, no re-entry, a mismatch, no e-mail, no name, a space in the
        // username, a space in the password, an e-mail of a@b, and a username with a symbol.
        String[][] cases = {{"", "secret1", "secret1", "a@b.com", "A"}, {"ann", "", "", "a@b.com", "A"},
                {"ann", "abc", "abc", "a@b.com", "A"}, {"ann", "secret1", "", "a@b.com", "A"},
                {"ann", "secret1", "secret2", "a@b.com", "A"}, {"ann", "secret1", "secret1", "", "A"},
                {"ann", "secret1", "secret1", "a@b.com", ""}, {"a nn", "secret1", "secret1", "a@b.com", "A"},
                {"ann", "sec ret1", "sec ret1", "a@b.com", "A"}, {"ann", "secret1", "secret1", "a@b", "A"},
                {"ann!", "secret1", "secret1", "a@b.com", "A"}};
        // Aligned index by index with cases; 0 marks the too-short password message, which is a
        // plural resource rather than a plain string.
        int[] messages = {R.string.no_username_toast, R.string.no_password_toast, 0, R.string.reenter_password_toast,
                R.string.mismatch_confirm_password_toast, R.string.no_email_toast, R.string.no_name_toast, R.string.username_space,
                R.string.password_space, R.string.invalid_email_toast, R.string.invalid_username_toast};
        int users = HostApp.backend.users.size();
        for (int i = 0; i < cases.length; i++) {
            signUp(s, cases[i]);
            // The plural is resolved with quantity and format argument both 6, and the
            // three-character password abc is the case that must produce it.
            assertEquals(messages[i] == 0 ? activity.getResources().getQuantityString(R.plurals.password_too_short_toast, 6, 6)
                    : activity.getString(messages[i]), error.getText().toString());
        }
        // The last case also leaves the username field's own error set to the validation text,
        // besides the error line.
        assertEquals(activity.getString(R.string.validation_username), String.valueOf(s.fragmentSignUpUsernameET.getError()));
        // None of the invalid forms may reach the server, so the backend's user count must be
        // unchanged.
        assertEquals(users, HostApp.backend.users.size());
        // The username in this form is expected to exist already on the backend; the server's
        // refusal text is shown as it comes and nobody is logged in.
        signUp(s, "Alice", "secret1", "secret1", "x" + System.nanoTime() + "@example.com", "A");
        waitUntil(() -> error.getText().toString().equals("Username already taken"));
        assertFalse(prefs().getBoolean("logged_in", false));
        backendFails(() -> {
            signUp(s, "ann", "secret1", "secret1", "a@b.com", "A");
            waitForError(error, R.string.signup_failed_unknown_toast);
        });
        // Offline the form is refused synchronously with the no-internet message.
        network(null);
        signUp(s, "ann", "secret1", "secret1", "a@b.com", "A");
        assertEquals(activity.getString(R.string.no_internet), error.getText().toString());
    }
}
