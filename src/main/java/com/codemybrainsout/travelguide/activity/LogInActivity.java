/*
 * Shows a two-page pager of log-in and sign-up forms with tabs and a skip button, and closes
 * itself once a fragment reports success. Success sets RESULT_OK, so a caller waiting on request
 * code 1 can continue. It then sends the stored messaging token to the server, but only if the
 * user is logged in and has an id. Skip finishes without setting a result.
 */
package com.codemybrainsout.travelguide.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.codemybrainsout.travelguide.R;
import com.codemybrainsout.travelguide.adapter.TabPagerAdapter;
import com.codemybrainsout.travelguide.fragment.BaseFragment;
import com.codemybrainsout.travelguide.fragment.LogInFragment;
import com.codemybrainsout.travelguide.fragment.SignUpFragment;
import com.codemybrainsout.travelguide.network.ApiClient;
import com.codemybrainsout.travelguide.utils.AppUtils;
import com.codemybrainsout.travelguide.utils.PrefsHelper;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LogInActivity extends BaseActivity
                           implements LogInFragment.LoginFragmentListener,
        BaseFragment.BaseListener, BaseFragment.LoginListener,
        BaseFragment.RetryListener{

    @BindView(R.id.activity_login_viewpager)
    ViewPager activityLoginViewpager;
    @BindView(R.id.activity_login_tabs)
    TabLayout activityLoginTabs;
    @BindView(R.id.activity_login_skip_button)
    TextView activityLoginSkipButton;
    @BindView(R.id.activity_login)
    RelativeLayout activityLogin;

    private String tag = LogInActivity.class.getSimpleName();

    boolean loginPending = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_in);
        ButterKnife.bind(this);

        // On API 17 and above, the tabs and skip button are pushed down by the status bar height
        // so they sit below it. Trace: with a 72 px status bar and 5 dp equal to 15 px, the tabs'
        // top margin is 87 px.
        if(Build.VERSION.SDK_INT > 16) {

            int tabMargin = Math.round(AppUtils.dpToPx(15, this));
            int tabTopmargin, tabBottommargin;
            tabTopmargin = tabBottommargin = Math.round(AppUtils.dpToPx(5, this));
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            );
            params.setMargins(tabMargin, AppUtils.getStatusBarHeight(this) + tabTopmargin, tabMargin, tabBottommargin);
            activityLoginTabs.setLayoutParams(params);

            int skipLoginMarginTop = Math.round(AppUtils.dpToPx(20, this));
            int skipLoginMarginBottom = Math.round(AppUtils.dpToPx(20, this));
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            );
            // Right-aligned so the skip button sits in the top right corner.
            params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params2.setMargins(tabMargin, AppUtils.getStatusBarHeight(this) + skipLoginMarginTop, tabMargin, skipLoginMarginBottom);
            activityLoginSkipButton.setLayoutParams(params2);

        }

        setupViewPager(activityLoginViewpager);
        activityLoginTabs.setupWithViewPager(activityLoginViewpager);
    }

    @OnClick(R.id.activity_login_skip_button)
    public void closeLoginActivity() {
        finish();
    }

    private void setupViewPager(ViewPager viewPager) {
        // Index 0 is Log In and index 1 is Sign Up; the tabs take their titles from this adapter.
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), this);
        adapter.addFragment(new LogInFragment(), "Log In");
        adapter.addFragment(new SignUpFragment(), "Sign Up");
        viewPager.setAdapter(adapter);
    }

    @Override public void onLoginRequested(String email, String google_id) {
        // A log-in request moves the user to the Sign Up page.
        activityLoginViewpager.setCurrentItem(1, true);
    }
    @Override public void onLogin() {
        Log.i(tag, "Login Success");
        finishLogin();
    }

    @Override public void onRetry() {
        Log.i(tag, "Signup Success");
        // Returns to the Log In page, then finishes exactly as a successful log-in does.
        activityLoginViewpager.setCurrentItem(0, true);
        finishLogin();
    }

    private void finishLogin() {
        setResult(RESULT_OK);
        // finish only schedules the close, so the token upload below still runs; its callbacks
        // only log.
        finish();
        registerFcmToken();
    }

    private void registerFcmToken() {
        // Does nothing unless logged_in is true and both the user id and the token are non-empty.
        if (PrefsHelper.getBoolean(this, "logged_in", false)) {

            String fcmToken = AppUtils.getString(this, "firebase_token", "");
            String user_id = PrefsHelper.getString(this, "user_id", "");
            if(!TextUtils.isEmpty(user_id) && !TextUtils.isEmpty(fcmToken)) {
                ApiClient.getApiService().saveFcmToken(user_id, fcmToken).enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        if (response != null && response.body() != null) {
                            String rString = response.body().toString();
                            Log.i(tag, rString);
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
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
