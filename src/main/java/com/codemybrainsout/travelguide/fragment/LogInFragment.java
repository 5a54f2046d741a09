/*
 * Runs the login screen: it inflates the layout, wires the buttons, checks the typed username and
 * password, and sends credentials, a Facebook identity or a password-reset email to the API
 * service through asynchronous Retrofit calls. Each login path ends in one of two places. The
 * first is showLoginError, which hides loading and shows a message. The second is onLoginSuccess,
 * which stores the profile and the user's likes in preferences and then calls endLogin to hand
 * control to loginListener. The host must implement LoginFragmentListener, LoginListener and
 * BaseListener, and must be a LogInActivity, because the result of i() is cast to it to show and
 * hide loading.
 */
package com.codemybrainsout.travelguide.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.codemybrainsout.travelguide.R;
import com.codemybrainsout.travelguide.activity.LogInActivity;
import com.codemybrainsout.travelguide.network.ApiClient;
import com.codemybrainsout.travelguide.utils.AppUtils;
import com.codemybrainsout.travelguide.utils.PrefsHelper;
import com.codemybrainsout.travelguide.utils.PrefsListHelper;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The view fields below are null until ButterKnife.bind runs in a(LayoutInflater, ...), which
 * fills them through LogInFragment_ViewBinding, so no listener or helper here may touch them
 * before the view is created.
 */
public class LogInFragment extends BaseFragment {

    /**
     * Log tag for raw server responses and for the error lines written in the onFailure callbacks.
     */
    private final String tag = LogInFragment.class.getSimpleName();

    /**
     * Set in a(Context) from the host; the signup button is its only caller.
     */
    private LoginFragmentListener loginFragmentListener;

    @BindView(R.id.fragment_log_in_username_iv)
    ImageView fragmentLogInUsernameIv;

    @BindView(R.id.fragment_log_in_username_et)
    AppCompatEditText fragmentLogInUsernameEt;

    @BindView(R.id.fragment_log_in_password_iv)
    ImageView fragmentLogInPasswordIv;

    @BindView(R.id.fragment_log_in_password_et)
    AppCompatEditText fragmentLogInPasswordEt;

    @BindView(R.id.fragment_log_in_login_button)
    Button fragmentLogInLoginButton;

    @BindView(R.id.fragment_log_in_button_signup)
    Button fragmentLogInButtonSignup;

    @BindView(R.id.fragment_log_in_forgot_password_tv)
    AppCompatTextView fragmentLogInForgotPasswordTv;

    @BindView(R.id.fragment_log_in_facebook_button)
    Button fragmentLogInFacebookButton;

    @BindView(R.id.fragment_log_in_error_text_tv)
    AppCompatTextView fragmentLogInErrorTextTv;

    @BindView(R.id.fragment_log_in_linear_layout)
    LinearLayout fragmentLogInLinearLayout;

    @BindView(R.id.fragment_log_in)
    RelativeLayout fragmentLogIn;

    /**
     * Holds the most recent forgot-password dialog; each call to showForgotPasswordDialog replaces
     * it.
     */
    com.orhanobut.dialogplus.DialogPlus dialog;
    /**
     * Facebook profile values start as empty strings and are overwritten only when the Graph
     * response carries the matching key, so a key that is absent is sent to the server as whatever
     * the field already held.
     */
    String email = "";
    String name = "";
    String facebookId = "";
    String gender = "";
    String profilePictureUrl = "";

    /**
     * Created anew on every Facebook attempt; it stays null until the first one, which is why
     * a(int, int, Intent) checks it before forwarding.
     */
    private CallbackManager callbackManager;

    /**
     * Implemented by the host; receives the same normalised pair that attemptLogin builds, a
     * trimmed, lower-cased username and a trimmed password.
     */
    public interface LoginFragmentListener{
        public void onLoginRequested(String username, String password);
    }

    @Override
    public void f() {
        super.f();
    }

    @Override
    public void retry() {
    }

    /**
     * Checks the three host interfaces in a fixed order and stores each one. The first interface
     * that is missing throws IllegalArgumentException, so a host that lacks any of them fails at
     * attach time rather than later on a null listener inside a network callback.
     */
    @Override
    public void a(Context context) {
        super.a(context);
        if (context instanceof LoginFragmentListener) {
            loginFragmentListener = (LoginFragmentListener) context;
        } else {
            throw new IllegalArgumentException("Activity must implement LoginFragmentListener");
        }

        if (context instanceof LoginListener) {
            loginListener = (LoginListener) context;
        } else {
            throw new IllegalArgumentException("Activity must implement ParseOnLoginSuccessListener");
        }

        if (context instanceof BaseListener) {
            listener = (BaseListener) context;
        } else {
            throw new IllegalArgumentException("Activity must implement ParseOnFbSignupListener");
        }
    }

    /**
     * Inflates without attaching to parentView, since the caller attaches the returned view, then
     * binds the views before any listener is set, because every listener below reads the bound
     * fields.
     */
    @Override
    public View a(LayoutInflater inflater, ViewGroup parentView, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_log_in, parentView, false);
        ButterKnife.bind(this, view);

        // On API levels above 16 the form gets 15 dp padding on the sides, 10 dp on top, and 10 dp
        // plus the navigation bar height at the bottom, so the last controls are not hidden behind
        // the bar.
        if(Build.VERSION.SDK_INT> 16) {
            int horizontalPadding = Math.round(AppUtils.dpToPx(15, i()));
            int verticalPadding = Math.round(AppUtils.dpToPx(10, i()));
            fragmentLogInLinearLayout.setPadding(horizontalPadding,
                    verticalPadding, horizontalPadding, verticalPadding + AppUtils.getNavigationBarHeight(i()));
        }

        fragmentLogInForgotPasswordTv.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                showForgotPasswordDialog();
            }
        });

        fragmentLogInLoginButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                attemptLogin();
            }
        });

        fragmentLogInButtonSignup.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Same normalisation as attemptLogin: "  Bob " becomes "bob", while the password
                // keeps its case and only loses surrounding spaces.
                String username = fragmentLogInUsernameEt.getText().toString().trim().toLowerCase();
                String password = fragmentLogInPasswordEt.getText().toString().trim();

                loginFragmentListener.onLoginRequested(username, password);
            }
        });
        setFacebookButtonListener();
        fragmentLogInFacebookButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                loginWithFacebook();
            }
        });

        return view;
    }

    /**
     * Builds a centred, non-cancelable dialog, so only its own OK and Cancel views close it. OK
     * first clears the old error, then requires a non-empty email and a network connection before
     * calling forgotPassword. While the call runs, the progress bar shows and the email field is
     * disabled, so the address cannot change mid-request.
     */
    private void showForgotPasswordDialog(){
        dialog = com.orhanobut.dialogplus.DialogPlus.newDialog(i())
                .setContentHolder(new ViewHolder(R.layout.dialog_forgot_password))
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(final com.orhanobut.dialogplus.DialogPlus dialog, View view) {
                        switch (view.getId()) {
                            case R.id.forgot_ok_tv:
                                final TextInputLayout forgotEmailTextInputLayout = (TextInputLayout) dialog.findViewById(R.id.forgot_email_TIL);
                                final AppCompatEditText forgotEmailAppCompatEditText = (AppCompatEditText) dialog.findViewById(R.id.forgot_email_ET);
                                final ProgressBar forgotProgressBar = (ProgressBar) dialog.findViewById(R.id.forgot_progressBar);

                                // Clears the previous attempt's error, so only the message from
                                // this attempt remains.
                                forgotEmailTextInputLayout.setError("");

                                if(!TextUtils.isEmpty(forgotEmailAppCompatEditText.getText().toString().trim())) {
                                    if(AppUtils.isNetworkConnected(i())) {
                                        forgotProgressBar.setVisibility(View.VISIBLE);
                                        forgotEmailAppCompatEditText.setEnabled(false);

                                        String email = forgotEmailAppCompatEditText.getText().toString().trim();
                                        ApiClient.getApiService().forgotPassword(email)
                                                .enqueue(new Callback<JsonObject>() {
                                                    @Override
                                                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                                        // Only a body that parses and has success set to
                                                        // true dismisses the dialog. A null body, a false or
                                                        // missing success flag, or unparsable JSON all fall
                                                        // through to the error state below, which re-enables
                                                        // the field for another try.
                                                        if (response != null && response.body() != null) {
                                                            String check = response.body().toString();

                                                            Log.i(tag, check);
                                                            try {
                                                                JSONObject jsonObject = new JSONObject(check);
                                                                if (jsonObject.has("success") && jsonObject.getBoolean("success")) {
                                                                    forgotProgressBar.setVisibility(View.GONE);
                                                                    dialog.dismiss();
                                                                    return;
                                                                }
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                        forgotEmailAppCompatEditText.setEnabled(true);
                                                        forgotEmailTextInputLayout.setError("Error! Please try again!");
                                                        forgotProgressBar.setVisibility(View.GONE);
                                                    }

                                                    @Override
                                                    public void onFailure(Call<JsonObject> call, Throwable t) {
                                                        t.printStackTrace();
                                                        Log.i(tag, "Error:forgotPassword");
                                                        forgotEmailAppCompatEditText.setEnabled(true);
                                                        forgotEmailTextInputLayout.setError("Error! Please try again!");
                                                        forgotProgressBar.setVisibility(View.GONE);
                                                    }
                                                });
                                    } else {
                                        // With no connection nothing is sent and the field stays
                                        // enabled.
                                        forgotEmailTextInputLayout.setError(j().getString(R.string.no_internet));
                                    }
                                } else {
                                    forgotEmailTextInputLayout.setError("Please enter your e-mail!");
                                }
                                break;
                            case R.id.forgot_cancel_tv:
                                dialog.dismiss();
                                break;
                        }
                    }
                })
                .setGravity(Gravity.CENTER)
                .setCancelable(false)
                .setExpanded(false)
                .create();
        dialog.show();
    }

    /**
     * Checks run in order: connectivity first, then an empty username, then an empty password, and
     * each failure only sets the error text. Only when all three pass is loading shown and login
     * sent, together with the value from AppUtils.getAndroidId. For example, with no network and
     * empty fields, the message is the no-internet one.
     */
    private void attemptLogin(){
        if(!AppUtils.isNetworkConnected(i())) {
            fragmentLogInErrorTextTv.setText(j().getString(R.string.no_internet));
        } else {
            // Clears the last error before validating, so a stale message does not linger after a
            // successful check.
            fragmentLogInErrorTextTv.setText("");

            String username = fragmentLogInUsernameEt.getText().toString().trim().toLowerCase();
            String password = fragmentLogInPasswordEt.getText().toString().trim();

            if (username.length() == 0) {
                fragmentLogInErrorTextTv.setText(j().getString(R.string.no_username_toast));
            } else if (password.length() == 0) {
                fragmentLogInErrorTextTv.setText(j().getString(R.string.no_password_toast));
            } else {
                ((LogInActivity) i()).showLoading();

                ApiClient.getApiService().login(username, password, AppUtils.getAndroidId(i()))
                        .enqueue(new Callback<JsonObject>() {
                            @Override
                            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                if (response != null && response.body() != null) {
                                    String check = response.body().toString();

                                    Log.i(tag, check);
                                    try {
                                        JSONObject jsonObject = new JSONObject(check);

                                        // A missing or false success flag is treated as bad
                                        // credentials (true), while unparsable JSON or a null body
                                        // gets the generic message (false).
                                        if (jsonObject.has("success")) {
                                            if (jsonObject.getBoolean("success")) {
                                                onLoginSuccess(jsonObject);
                                            } else {
                                              showLoginError(true);
                                            }
                                        } else {
                                          showLoginError(true);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        showLoginError(false);
                                    }
                                } else {
                                    showLoginError(false);
                                }
                            }

                            @Override
                            public void onFailure(Call<JsonObject> call, Throwable t) {
                                // Network failure gets the generic message, not the
                                // bad-credentials one.
                                showLoginError(false);
                                t.printStackTrace();
                                Log.i(tag, "Error:login");
                            }
                        });
            }
        }
    }

    /**
     * Always hides loading first, so every failure path leaves the screen usable. For invalid
     * credentials it also selects the whole password and focuses that field, so the next keystroke
     * replaces it; otherwise it only shows the generic failure text.
     */
    private void showLoginError(boolean isInvalidCredentials){
      ((LogInActivity) i()).hideLoading();
      if(isInvalidCredentials){
          fragmentLogInErrorTextTv.setText(j().getString(R.string.login_invalid_credentials_toast));
          fragmentLogInPasswordEt.selectAll();
          fragmentLogInPasswordEt.requestFocus();
      } else {
        fragmentLogInErrorTextTv.setText(j().getString(R.string.login_failed_unknown_toast));
      }
    }

    /**
     * After a connectivity check, this creates a fresh CallbackManager, starts the login with the
     * public_profile permission and registers the callback. On success it asks the Graph API for
     * /me with email, name and gender, copies the keys that are present into the fields, and posts
     * them to the server. Unlike password login, every server-side failure here shows the generic
     * message.
     */
    private void loginWithFacebook(){
        if(!AppUtils.isNetworkConnected(i())){
            fragmentLogInErrorTextTv.setText(j().getString(R.string.no_internet));
        } else {
            callbackManager = CallbackManager.Factory.create();

            LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile"));
            LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(final LoginResult loginResult) {
                    Bundle parameters = new Bundle();
                    parameters.putString("fields", "email,name,gender");
                    GraphRequest request = new GraphRequest(loginResult.getAccessToken(), "/me", parameters, HttpMethod.GET,
                            new GraphRequest.Callback() {

                                @Override
                                public void onCompleted(GraphResponse response) {
                                    try {
                                        // A JSONException anywhere in this block is only printed;
                                        // the server call below is then not made.
                                        final JSONObject json = response.getJSONObject();
                                        Log.i(tag, "FB response: " + json.toString());

                                        if(json.has("email"))
                                            email = json.getString("email");

                                        if(json.has("name"))
                                            name = json.getString("name");

                                        if(json.has("id")) {
                                            facebookId = json.getString("id");
                                            // The picture URL is built from the Facebook id with a
                                            // fixed 1000 by 1000 size and is set only when an id
                                            // is present.
                                            profilePictureUrl = "https://graph.facebook.com/" + facebookId + "/picture?width=1000&height=1000";
                                        }

                                        if(json.has("gender"))
                                            gender = json.getString("gender");

                                        ApiClient.getApiService().loginWithFacebook(facebookId, name, email, gender, profilePictureUrl)
                                                .enqueue(new Callback<JsonObject>() {
                                                    @Override
                                                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                                        if (response != null && response.body() != null) {
                                                            String check = response.body().toString();

                                                            Log.i(tag, check);
                                                            try {
                                                                JSONObject jsonObject = new JSONObject(check);

                                                                // Any outcome other than success set to true,
                                                                // including a false flag, shows the generic error
                                                                // rather than the bad-credentials one.
                                                                if (jsonObject.has("success")) {
                                                                    if (jsonObject.getBoolean("success")) {
                                                                        onLoginSuccess(jsonObject);
                                                                    } else {
                                                                       showLoginError(false);
                                                                    }
                                                                } else {
                                                                   showLoginError(false);
                                                                }
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                                showLoginError(false);
                                                            }
                                                        } else {
                                                            showLoginError(false);
                                                        }
                                                    }

                                                    @Override
                                                    public void onFailure(Call<JsonObject> call, Throwable t) {
                                                      showLoginError(false);
                                                        t.printStackTrace();
                                                        Log.i(tag, "Error:facebookLogin");
                                                    }
                                                });
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                    // Runs the Graph request off the calling thread; its callback starts the
                    // server login.
                    request.executeAsync();
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onError(FacebookException exception) {
                }
            });
        }
    }

    /**
     * saveUserData must run first: the likes request reads user_id from preferences, and before
     * the save, that key holds the previous user's id or the empty default.
     */
    private void onLoginSuccess(JSONObject jsonObject){
        saveUserData(jsonObject);
        // The user's likes are stored before the log in ends, so liked posts show liked.
        ApiClient.getApiService().getAllMyLikes(PrefsHelper.getString(i(), "user_id", ""))
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        if (response != null && response.body() != null) {
                            try {
                                // Each entry's post_id is added to the likes list under UNRAVEL.
                                // If parsing fails partway, the entries already added stay stored.
                                JSONArray likes = new JSONObject(response.body().toString()).getJSONArray("data");
                                for (int n = 0; n < likes.length(); n++)
                                    PrefsListHelper.addItem(i(), "UNRAVEL", "likes", likes.getJSONObject(n).getString("post_id"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // endLogin runs whether or not the likes could be read, so a likes failure
                        // never blocks a login that already succeeded.
                        endLogin();
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        t.printStackTrace();
                        endLogin();
                    }
                });
    }

    /**
     * Hides loading before notifying loginListener, so the indicator is gone by the time the host
     * reacts.
     */
    private void endLogin(){
        ((LogInActivity) i()).hideLoading();
        loginListener.onLogin();
    }

    /**
     * Acts only when the response has a data object. It sets logged_in before copying fields, and
     * copies each profile key only if present, so an absent key keeps the value stored from an
     * earlier session. If data is missing, nothing is written, yet onLoginSuccess still carries
     * on.
     */
    private void saveUserData(JSONObject jsonObject){
        if(jsonObject.has("data")){
            try {
                // If data is not an object this throws before logged_in is written, and the catch
                // below leaves the preferences unchanged.
                jsonObject = jsonObject.getJSONObject("data");

                PrefsHelper.saveBoolean(i(), "logged_in", true);

                if(jsonObject.has("user_id"))
                    PrefsHelper.saveString(i(), "user_id", jsonObject.getString("user_id"));

                if(jsonObject.has("name"))
                    PrefsHelper.saveString(i(), "name", jsonObject.getString("name"));

                if(jsonObject.has("username"))
                    PrefsHelper.saveString(i(), "username", jsonObject.getString("username"));

                if(jsonObject.has("email"))
                    PrefsHelper.saveString(i(), "email", jsonObject.getString("email"));

                if(jsonObject.has("profile_image"))
                    PrefsHelper.saveString(i(), "profile_image", jsonObject.getString("profile_image"));

                if(jsonObject.has("location"))
                    PrefsHelper.saveString(i(), "location", jsonObject.getString("location"));

                // The rest of the profile, which the own profile and Edit profile read from prefs.
                for (String key : new String[]{"gender", "dob", "bio", "education", "occupation", "interests", "hometown"})
                    if(jsonObject.has(key))
                        PrefsHelper.saveString(i(), key, jsonObject.getString(key));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void setFacebookButtonListener(){
        fragmentLogInFacebookButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                ((LogInActivity) i()).showLoading();

                AppUtils.printKeyHash(i());
            }
        });
    }

    /**
     * Forwards activity results to the CallbackManager, which is how the Facebook login result
     * reaches the callback registered in loginWithFacebook; before any Facebook attempt there is
     * nothing to forward.
     */
    @Override
    public void a(int requestCode, int resultCode, Intent data) {
        super.a(requestCode, resultCode, data);
        if (callbackManager != null)
            callbackManager.onActivityResult(requestCode, resultCode, data);
    }

}
