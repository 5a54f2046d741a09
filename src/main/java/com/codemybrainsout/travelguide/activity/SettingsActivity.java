/*
 * Settings screen that turns row taps into actions: opening other screens, sharing a store link,
 * opening social pages and store listings in external apps with web fallbacks, sending feedback,
 * and logging in or out. ButterKnife binds the rows and sends each tap to its @OnClick method. Two
 * flows share bottomDialog: the logout confirmation leads to logout, then returnFcmToken and
 * goHome; the feedback sheet fills the feedback view fields and the feedbackEmail and
 * feedbackMessage strings, which sendFeedback then reads. The logged_in preference decides both
 * the label of the login row in onResume and which path a tap on that row takes.
 */
package com.codemybrainsout.travelguide.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.codemybrainsout.travelguide.R;
import com.codemybrainsout.travelguide.network.ApiClient;
import com.codemybrainsout.travelguide.utils.AppUtils;
import com.codemybrainsout.travelguide.utils.PrefsHelper;
import com.codemybrainsout.travelguide.utils.PrefsListHelper;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsActivity extends BaseActivity {

    private String tag = SettingsActivity.class.getSimpleName();
    /**
     * Holds whichever bottom sheet was built last, the logout confirmation or the feedback form.
     * sendFeedback's success callback dismisses whatever it refers to at that moment.
     */
    DialogPlus bottomDialog;
    /**
     * Looked up from the feedback sheet just after it is shown. They stay null until
     * showFeedbackDialog has run, and the sheet's click handler relies on them being set.
     */
    AppCompatEditText feedbackEmailET, feedbackMessageET;
    /**
     * Filled with trimmed text by the send handler just before sendFeedback runs; sendFeedback
     * reads these strings, not the views.
     */
    String feedbackEmail = "", feedbackMessage = "";
    TextView feedbackSendTV, feedbackCancelTV;
    TextInputLayout feedbackEmailTIL, feedbackMessageTIL;

    @BindView(R.id.activity_settings_toolbar)
    Toolbar activitySettingsToolbar;

    @BindView(R.id.activity_settings_coordinator_layout)
    CoordinatorLayout activitySettingsCoordinatorLayout;

    @BindView(R.id.activity_settings_facebook_RL)
    RelativeLayout activitySettingsFacebookRL;

    @BindView(R.id.activity_settings_twitter_RL)
    RelativeLayout activitySettingsTwitterRL;

    @BindView(R.id.activity_settings_more_RL)
    RelativeLayout activitySettingsMoreRL;

    @BindView(R.id.activity_settings_feedback_RL)
    RelativeLayout activitySettingsFeedbackRL;

    @BindView(R.id.activity_settings_about_RL)
    RelativeLayout activitySettingsAboutRL;

    @BindView(R.id.activity_settings_invite_RL)
    RelativeLayout activitySettingsInviteRL;

    @BindView(R.id.activity_settings_logout_RL)
    RelativeLayout activitySettingsLogoutRL;

    @BindView(R.id.activity_settings_logout_TV)
    TextView activitySettingsLogoutTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        ButterKnife.bind(this);

        setSupportActionBar(activitySettingsToolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("Settings");
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
    }

    /**
     * The label is refreshed on every resume, so coming back from the login screen after signing
     * in shows Logout without recreating the activity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (PrefsHelper.getBoolean(SettingsActivity.this, "logged_in", false)) {
            setLogoutText("Logout");
        } else {
            setLogoutText("Log In");
        }
    }

    private void setLogoutText(String logout) {
        activitySettingsLogoutTV.setText(logout);
    }

    @OnClick(R.id.activity_settings_about_RL)
    public void openAbout() {
        Intent intent = new Intent(SettingsActivity.this, AboutActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.activity_settings_invite_RL)
    public void shareApp() {
        // The listing URL is built from this app's package name and placed in a plain-text body,
        // and the chooser lets the user pick where to send it. If the chooser cannot be started,
        // the exception is only logged.
        String appPackageName = getPackageName();
        try {
            String url = Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName).toString();
            String body = "Download Unravel\n" + url + "\nShare your travel stories and connect with travelers worldwide.";
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, body);
            startActivity(Intent.createChooser(shareIntent, "Share using..."));
        } catch (android.content.ActivityNotFoundException anfe) {
            Log.i(tag, "Activity not found exception");
        }
    }

    @OnClick(R.id.activity_settings_logout_RL)
    public void onLoginOrLogoutClicked() {
        // When not logged in, the row opens the login screen. When logged in, a confirmation sheet
        // is shown first, and only its OK button starts logout.
        if (!PrefsHelper.getBoolean(SettingsActivity.this, "logged_in", false)) {
            Intent intent = new Intent(SettingsActivity.this, LogInActivity.class);
            startActivity(intent);
        } else {
            bottomDialog = DialogPlus.newDialog(SettingsActivity.this)
                    .setContentHolder(new ViewHolder(R.layout.dialog_post))
                    .setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(DialogPlus dialog, View view) {
                            switch (view.getId()) {
                                case R.id.draft_ok_tv:
                                    dialog.dismiss();
                                    // The loader is shown before the request and hidden in both
                                    // logout callbacks.
                                    showLoading();
                                    logout();
                                    break;
                                case R.id.draft_cancel_tv:
                                    dialog.dismiss();
                                    break;
                            }
                        }
                    })
                    .setGravity(Gravity.BOTTOM)
                    .setCancelable(true)
                    .setExpanded(false)
                    .create();
            bottomDialog.show();

            // The dialog_post layout is reused here, and its text and buttons get the logout
            // wording once the sheet is shown.
            TextView dialogText = (TextView) bottomDialog.findViewById(R.id.dialog_text);
            TextView dialogPositiveButton = (TextView) bottomDialog.findViewById(R.id.draft_ok_tv);
            TextView dialogNegativeButton = (TextView) bottomDialog.findViewById(R.id.draft_cancel_tv);

            dialogPositiveButton.setText("Ok");
            dialogNegativeButton.setText("Cancel");
            dialogText.setText("Are you sure you want to logout?");
        }
    }

    /**
     * Reads user_id before the request, so the value is still there for returnFcmToken after
     * goHome clears preferences. Only a body with success set to true logs the user out locally.
     * False, a missing key or a failure just hides the loader and keeps the session.
     */
    private void logout() {
        Log.i("HomeActivity", "Logged out");
        final String userId = PrefsHelper.getString(SettingsActivity.this, "user_id", "");

        Call<JsonObject> logOutCall = ApiClient.getApiService().logout(userId);
        logOutCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                hideLoading();
                if (response != null && response.body() != null) {
                    String logout = response.body().toString();
                    Log.i(tag, logout);
                    try {
                        JSONObject object = new JSONObject(logout);
                        if (object.has("success")) {
                            if (object.getBoolean("success")) {
                                // returnFcmToken is started and not waited on. goHome runs at once
                                // and wipes local state, which does not affect the userId captured
                                // earlier.
                                returnFcmToken(userId);
                                goHome();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.i(tag, "Error:logout");
                t.printStackTrace();
                hideLoading();
            }
        });
    }

    /**
     * Calls saveFcmToken for the user with an empty token string, and is skipped when userId is
     * empty, for example when user_id was never stored. The reply is only logged.
     */
    private void returnFcmToken(String userId) {
        if (!TextUtils.isEmpty(userId)) {
            Call<JsonObject> returnFcmCall = ApiClient.getApiService().saveFcmToken(userId, "");
            returnFcmCall.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    if (response != null && response.body() != null) {
                        String fcm = response.body().toString();
                        Log.i(tag, fcm);
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    Log.i(tag, "Error:returnFCMToken");
                    t.printStackTrace();
                }
            });
        }
    }

    @OnClick(R.id.activity_settings_feedback_RL)
    public void showFeedbackDialog() {
        bottomDialog = DialogPlus.newDialog(SettingsActivity.this)
                .setContentHolder(new ViewHolder(R.layout.dialog_feedback))
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View view) {
                        switch (view.getId()) {
                            case R.id.feedback_send_tv:

                                // Validation stops at the first empty field and checks email
                                // before message, so at most one error is set per tap.
                                feedbackEmailTIL.setError("");
                                feedbackMessageTIL.setError("");

                                feedbackEmail = feedbackEmailET.getText().toString().trim();
                                feedbackMessage = feedbackMessageET.getText().toString().trim();

                                if (TextUtils.isEmpty(feedbackEmail)) {
                                    feedbackEmailTIL.setError("Please enter your email.");
                                } else if (TextUtils.isEmpty(feedbackMessage)) {
                                    feedbackMessageTIL.setError("Message box can't be empty.");
                                } else {
                                    // When online, the sheet stays open while the request runs and
                                    // closes only on success. When offline, it closes and a
                                    // snackbar explains why.
                                    if (AppUtils.isNetworkConnected(SettingsActivity.this)) {
                                        sendFeedback();
                                    } else {
                                        dialog.dismiss();
                                        Snackbar snackbar = Snackbar
                                                .make(activitySettingsCoordinatorLayout, getString(R.string.no_internet), Snackbar.LENGTH_SHORT)
                                                .setActionTextColor(getResources().getColor(android.R.color.white));
                                        snackbar.show();
                                    }
                                }
                                break;
                            case R.id.feedback_cancel_tv:
                                dialog.dismiss();
                                break;
                        }
                    }
                })
                .setGravity(80)
                .setCancelable(true)
                .setExpanded(false)
                .create();
        bottomDialog.show();

        // These lookups run right after show, before any click can reach the handler above, which
        // uses them.
        feedbackEmailTIL = (TextInputLayout) bottomDialog.findViewById(R.id.feedback_email_TIL);
        feedbackMessageTIL = (TextInputLayout) bottomDialog.findViewById(R.id.feedback_message_TIL);
        feedbackEmailET = (AppCompatEditText) bottomDialog.findViewById(R.id.feedback_email_ET);
        feedbackMessageET = (AppCompatEditText) bottomDialog.findViewById(R.id.feedback_message_ET);
        feedbackSendTV = (TextView) bottomDialog.findViewById(R.id.feedback_send_tv);
        feedbackCancelTV = (TextView) bottomDialog.findViewById(R.id.feedback_cancel_tv);
    }

    /**
     * Expects feedbackEmail and feedbackMessage to have been filled and checked for emptiness by
     * the sheet's handler; it does no checks of its own. User id and name stay empty unless
     * logged_in is true, and device details come from Build and the os.version property.
     */
    public void sendFeedback() {
        String ipAddress = AppUtils.getLocalIpAddress();
        String osVersion = System.getProperty("os.version");
        int osReleaseVersion = Build.VERSION.SDK_INT;
        String model = Build.DEVICE;
        String os = Build.MODEL;
        String device = Build.PRODUCT;

        String userId = "";
        String userName = "";

        if (PrefsHelper.getBoolean(SettingsActivity.this, "logged_in", false)) {
            userId = PrefsHelper.getString(SettingsActivity.this, "user_id", "");
            userName = PrefsHelper.getString(SettingsActivity.this, "username", "");
        }

        Call<JsonObject> feedbackCall = ApiClient.getApiService().sendFeedback(userId,
                userName,
                feedbackMessage,
                feedbackEmail,
                osVersion,
                String.valueOf(osReleaseVersion),
                model,
                ipAddress,
                os,
                device);

        feedbackCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // On success the sheet is dismissed only if it is still showing. Any other reply
                // leaves it open with no message.
                if (response != null && response.body() != null) {
                    String feedback = response.body().toString();
                    Log.i(tag, feedback);
                    try {
                        JSONObject object = new JSONObject(feedback);
                        if (object.has("success")) {
                            if (object.getBoolean("success")) {
                                if (bottomDialog.isShowing()) {
                                    bottomDialog.dismiss();
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.i(tag, "Error:feedback");
                t.printStackTrace();

                // On failure the sheet stays open with its text so the user can retry, and an
                // error snackbar appears on the coordinator layout.
                Snackbar snackbar = Snackbar
                        .make(activitySettingsCoordinatorLayout, getString(R.string.error_feedback), Snackbar.LENGTH_SHORT)
                        .setActionTextColor(getResources().getColor(android.R.color.white));
                snackbar.show();
            }
        });
    }

    /**
     * Clears the default preferences and the UNRAVEL list, then starts HomeActivity with
     * CLEAR_TASK and NEW_TASK. This removes every activity in the task, this one included, so back
     * cannot return to a logged-in screen.
     */
    private void goHome() {
        PrefsHelper.clearDefaults(SettingsActivity.this);
        PrefsListHelper.clearList(SettingsActivity.this, "UNRAVEL");
        Intent intent = new Intent(SettingsActivity.this, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @OnClick(R.id.activity_settings_facebook_RL)
    public void openFacebook() {
        // The web URL is the default. If the app's package is found, url switches to its
        // app-scheme page link; NameNotFoundException keeps the web URL.
        String url = "https://www.facebook.com/examplestudio";
        PackageManager packageManager = getPackageManager();
        try {
            int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
            if (versionCode >= 3002850) {
                final String urlFacebook = "fb://page/" + "YOUR_FACEBOOK_PAGE_ID";
                url = urlFacebook;
            } else {
                final String urlFacebook = "fb://page/" + "YOUR_FACEBOOK_PAGE_ID";
                url = urlFacebook;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // no facebook app, revert to browser
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
    }

    @OnClick(R.id.activity_settings_twitter_RL)
    public void openTwitter() {
        Intent intent;
        // getPackageInfo throws when the app is not installed, and any exception here selects the
        // web profile instead.
        try {
            // get the Twitter app if possible
            getPackageManager().getPackageInfo("com.twitter.android", 0);
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?user_id=YOUR_TWITTER_USER_ID"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } catch (Exception e) {
            // no Twitter app, revert to browser
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/examplestudio"));
        }
        startActivity(intent);
    }

    @OnClick(R.id.activity_settings_more_RL)
    public void moreApps() {
        // Tries the store app first. Without one, ActivityNotFoundException falls back to the web
        // page for the same developer id.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://dev?id=YOUR_DEVELOPER_ID")));
        } catch (android.content.ActivityNotFoundException anfe) {
            startActivity(new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID")));
        }
    }

    @OnClick(R.id.activity_settings_privacy_RL)
    public void privacy() {
        // An implicit VIEW intent, so the browser or any app that claims the URL handles it.
        Intent in = new Intent(Intent.ACTION_VIEW);
        in.setData(Uri.parse("https://studio.example/privacy-policy.html"));
        startActivity(in);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow acts like the back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
