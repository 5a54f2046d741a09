/*
 * Collects sign-up details from five text fields and checks them locally in a fixed order. Only
 * when every check passes does it send them, with the device's Android ID, to the signup endpoint.
 * The host context must implement BaseFragment.RetryListener, which a(Context) checks. The JSON
 * reply leads to one of three helpers. On success the user fields go to PrefsHelper and onRetry
 * runs; on a refusal the server message is shown; anything else shows a generic failure. Each of
 * these reply paths hides the loading state that the request showed.
 */
package com.codemybrainsout.travelguide.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.codemybrainsout.travelguide.R;
import com.codemybrainsout.travelguide.activity.LogInActivity;
import com.codemybrainsout.travelguide.network.ApiClient;
import com.codemybrainsout.travelguide.utils.AppUtils;
import com.codemybrainsout.travelguide.utils.PrefsHelper;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUpFragment extends BaseFragment {

    @BindView(R.id.fragment_sign_up_username_ET)
    EditText fragmentSignUpUsernameET;
    @BindView(R.id.fragment_sign_up_password_ET)
    EditText fragmentSignUpPasswordET;
    @BindView(R.id.fragment_sign_up_reenter_password_ET)
    EditText fragmentSignUpReenterPasswordET;
    @BindView(R.id.fragment_sign_up_email_ET)
    EditText fragmentSignUpEmailET;
    @BindView(R.id.fragment_sign_up_name_ET)
    EditText fragmentSignUpNameET;
    @BindView(R.id.fragment_sign_up_button)
    Button fragmentSignUpButton;
    @BindView(R.id.fragment_sign_up_error_text_TV)
    AppCompatTextView fragmentSignUpErrorTextTV;
    @BindView(R.id.fragment_sign_up_LL)
    LinearLayout fragmentSignUpLL;
    @BindView(R.id.fragment_sign_up)
    RelativeLayout fragmentSignUp;
    /**
     * Minimum trimmed password length. It is set to 6 in a(LayoutInflater, ...), so it stays 0
     * until the view has been created.
     */
    private int passwordMinLength;

    private String tag = SignUpFragment.class.getSimpleName();

    @Override
    public void retry() {
    }

    /**
     * Throws for any context that is not a BaseFragment.RetryListener. This guarantees
     * retryListener is set before a successful sign-up calls onRetry.
     */
    @Override
    public void a(Context context) {
        super.a(context);

        if (context instanceof BaseFragment.RetryListener) {
            retryListener = (BaseFragment.RetryListener) context;
        } else {
            throw new IllegalArgumentException("Activity must implement " +
                    "OnSignupSuccessListener");
        }

    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        passwordMinLength = 6;

        View root = inflater.inflate(R.layout.fragment_sign_up, container, false);

        ButterKnife.bind(this, root);

        // Only on API levels above 16, the form is padded by 15dp left and right and 10dp at the
        // top. The bottom gets 10dp plus the navigation bar height, and each dp value is rounded
        // to whole pixels.
        if (android.os.Build.VERSION.SDK_INT > 16) {

            int px30 = Math.round(AppUtils.dpToPx(15f, i()));
            int px20 = Math.round(AppUtils.dpToPx(10f, i()));
            fragmentSignUpLL.setPadding(px30, px20, px30,
                    + +px20 + AppUtils.getNavigationBarHeight(i()));
        }

        fragmentSignUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                attemptSignUp();
            }
        });

        return root;
    }

    /**
     * Runs on each button click. Without connectivity it returns early. Otherwise the first
     * failing check writes its message to the error text and ends the attempt, and only a fully
     * valid form reaches the request.
     */
    public void attemptSignUp() {

        // Checked before anything is cleared, so field errors from a previous attempt stay while
        // the no-internet message replaces the text.
        if (!AppUtils.isNetworkConnected(i())) {

            fragmentSignUpErrorTextTV.setText(j().getString(R.string.no_internet));
            return;
        }

        // Only the username and password field errors and the shared error text are reset; the
        // re-enter, email and name fields never get setError here.
        fragmentSignUpUsernameET.setError(null);
        fragmentSignUpPasswordET.setError(null);
        fragmentSignUpErrorTextTV.setText("");

        // Store values at the time of the sign-up attempt.
        String username = fragmentSignUpUsernameET.getText().toString().toLowerCase().trim();
        // Like the username, the email is lowercased as well as trimmed. The passwords and name
        // are only trimmed, so leading or trailing spaces never reach the server.
        String email = fragmentSignUpEmailET.getText().toString().toLowerCase().trim();
        String password = fragmentSignUpPasswordET.getText().toString().trim();
        String reenteredPassword = fragmentSignUpReenterPasswordET.getText().toString().trim();
        String name = fragmentSignUpNameET.getText().toString().trim();

        // Checks run in this order: password emptiness, length and match come before email and
        // name emptiness, then inner spaces, then the AppUtils format checks. For example, an
        // empty username with an empty password reports only the username.
        if (username.length() == 0) {

            fragmentSignUpErrorTextTV.setText(R.string.no_username_toast);

        } else if (password.length() == 0) {

            fragmentSignUpErrorTextTV.setText(R.string.no_password_toast);

        } else if (password.length() < passwordMinLength) {

            // Picks the plural form and formats it with the minimum itself. For example, "abc" has
            // length 3 < 6, so the quantity-6 text is shown with 6 filled in.
            fragmentSignUpErrorTextTV.setText(j()
                    .getQuantityString(R.plurals.password_too_short_toast, passwordMinLength,
                            passwordMinLength));

        } else if (reenteredPassword.length() == 0) {

            fragmentSignUpErrorTextTV.setText(R.string.reenter_password_toast);

        } else if (!password.equals(reenteredPassword)) {

            fragmentSignUpErrorTextTV.setText(R.string.mismatch_confirm_password_toast);
            // The re-entered text is selected and focused, so the next typing replaces it.
            fragmentSignUpReenterPasswordET.selectAll();
            fragmentSignUpReenterPasswordET.requestFocus();

        } else if (email != null && email.length() == 0) {

            fragmentSignUpErrorTextTV.setText(R.string.no_email_toast);

        } else if (name != null && name.length() == 0) {

            fragmentSignUpErrorTextTV.setText(R.string.no_name_toast);

        } else if (username.contains(" ")) {
            // Because of the trim, only inner spaces can reach this check, for example "john doe".
            fragmentSignUpErrorTextTV.setText(R.string.username_space);
        } else if (password.contains(" ")) {
            fragmentSignUpErrorTextTV.setText(R.string.password_space);
        } else if (!AppUtils.isValidUsername(username)) {

            fragmentSignUpErrorTextTV.setText(R.string.invalid_username_toast);
            fragmentSignUpUsernameET.setError(j().getString(R.string.validation_username));

        } else if (!AppUtils.isValidPassword(password)) {

            fragmentSignUpErrorTextTV.setText(R.string.invalid_password_toast);
            fragmentSignUpPasswordET.setError(j().getString(R.string.validation_password));

        } else if (!AppUtils.isValidEmail(email)) {

            fragmentSignUpErrorTextTV.setText(R.string.invalid_email_toast);

        } else {

            // All checks passed. Loading is shown on i() cast to LogInActivity, and the cast
            // throws ClassCastException if i() is anything else.
            Log.i(tag, "signUp: Valid");

            ((LogInActivity)i()).showLoading();

            // Argument order is username, name, email, password, Android ID.
            Call<JsonObject> signUpCall =
                    ApiClient.getApiService().signup(username, name, email,
                    password, AppUtils.getAndroidId(i()));

            // enqueue runs the request asynchronously, and these callbacks are the only place the
            // loading state is hidden again.
            signUpCall.enqueue(new Callback<JsonObject>() {

                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                    if (response != null && response.body() != null) {

                        // The Gson body is turned back into text and parsed again with org.json,
                        // so the helpers below can read it with has and getBoolean.
                        String responseString = response.body().toString();
                        Log.i(tag, responseString);

                        try {
                            JSONObject jsonObject = new JSONObject(responseString);

                            // A reply without a "success" key is treated like a failed request.
                            if (!jsonObject.has("success")) {
                                showUnknownError();
                                return;
                            }

                            // getBoolean also accepts the strings "true" and "false". Any other
                            // value throws and ends in the unknown-error message.
                            if (jsonObject.getBoolean("success")) {

                                onSignUpSuccess(jsonObject);

                            } else {

                                showSignUpError(jsonObject);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            showUnknownError();
                        }
                    } else {
                        // A null body, as Retrofit gives for a non-2xx status, also ends in the
                        // generic message.
                        showUnknownError();
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {

                    // Network or conversion errors end the same way as unreadable replies.
                    Log.i(tag, "Error:signup");
                    t.printStackTrace();
                    showUnknownError();

                }
            });
        }
    }

    /**
     * Shared end of every unexpected outcome: hides loading, then shows the generic sign-up
     * failure text.
     */
    private void showUnknownError() {
        ((LogInActivity)i()).hideLoading();
        fragmentSignUpErrorTextTV.setText(R.string.signup_failed_unknown_toast);
    }

    /**
     * Handles a refused sign-up. Without a "message" key the error text stays empty, because
     * attemptSignUp cleared it before sending.
     */
    private void showSignUpError(JSONObject jsonObject) {

        ((LogInActivity)i()).hideLoading();

        if (jsonObject.has("message")) {

            try {
                fragmentSignUpErrorTextTV.setText(jsonObject.getString("message"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * User data is written before onRetry is invoked, and loading is hidden only after the
     * listener returns.
     */
    private void onSignUpSuccess(JSONObject jsonObject) {
        // Save user data
        saveUserData(jsonObject);
        retryListener.onRetry();
        ((LogInActivity)i()).hideLoading();
    }

    /**
     * Writes anything only when the reply has a "data" key. Each of user_id, name, username and
     * email is saved only if present, so missing ones keep any value stored earlier.
     */
    private void saveUserData(JSONObject jsonObject) {

        if (jsonObject.has("data")) {

            try {
                JSONObject data = jsonObject.getJSONObject("data");
                // This is set before the individual fields. If a later getString throws, logged_in
                // stays true with only the fields saved before the failure. If "data" is not an
                // object, nothing is saved.
                PrefsHelper.saveBoolean(i(), "logged_in", true);

                if (data.has("user_id")) {
                    PrefsHelper.saveString(i(), "user_id", data.getString("user_id"));
                }

                if (data.has("name")) {
                    PrefsHelper.saveString(i(), "name", data.getString("name"));
                }

                if (data.has("username")) {
                    PrefsHelper.saveString(i(), "username", data.getString("username"));
                }

                if (data.has("email")) {
                    PrefsHelper.saveString(i(), "email", data.getString("email"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void f() {
        super.f();
    }
}
