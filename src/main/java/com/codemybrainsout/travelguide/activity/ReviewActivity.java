/*
 * Collects a star rating and routes the user when they submit. Ratings above three open the app's
 * store listing, and lower ones reveal an inline feedback form that is posted to the server.
 * onCreate binds the views with ButterKnife and tints the rating bar. The submit click lands in
 * submitReview, which picks the route and, when the form is showing and the device is online,
 * hands off to sendFeedback. The feedbackShown flag carries the chosen route from one tap to the
 * next, and a success reply to the feedback request closes the screen.
 */
package com.codemybrainsout.travelguide.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatRatingBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.codemybrainsout.travelguide.R;
import com.codemybrainsout.travelguide.network.ApiClient;
import com.codemybrainsout.travelguide.utils.AppUtils;
import com.codemybrainsout.travelguide.utils.PrefsHelper;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ReviewActivity extends BaseActivity {

    private String tag = ReviewActivity.class.getSimpleName();
    /**
     * Set to true once a low rating has revealed the feedback form. A later high rating resets it,
     * so submitReview stops trying to send feedback.
     */
    private boolean feedbackShown = false;

    @BindView(R.id.activity_review_toolbar)
    Toolbar activityReviewToolbar;

    @BindView(R.id.activity_review_ratingBar)
    AppCompatRatingBar activityReviewRatingBar;

    @BindView(R.id.activity_review_email_ET)
    AppCompatEditText activityReviewEmailET;

    @BindView(R.id.activity_review_message_ET)
    AppCompatEditText activityReviewMessageET;

    @BindView(R.id.activity_review_feedback)
    LinearLayout activityReviewFeedback;

    @BindView(R.id.activity_review_submit_ET)
    TextView activityReviewSubmitET;

    @BindView(R.id.activity_review)
    LinearLayout activityReview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review);
        // Binding must follow setContentView, because the @BindView fields are looked up in the
        // layout just set and every use of them below depends on that.
        ButterKnife.bind(this);

        setSupportActionBar(activityReviewToolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("Rate Us");
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Above API 19 the progress drawable is cast to LayerDrawable and each layer is tinted:
        // layers 2 and 1 take the selected colour and layer 0 the unselected one. On 19 and below
        // the whole drawable gets one tint instead.
        if (Build.VERSION.SDK_INT > 19) {
            LayerDrawable stars = (LayerDrawable) activityReviewRatingBar.getProgressDrawable();
            stars.getDrawable(2).setColorFilter(getResources().getColor(R.color.starSelected), PorterDuff.Mode.SRC_ATOP);
            stars.getDrawable(1).setColorFilter(getResources().getColor(R.color.starSelected), PorterDuff.Mode.SRC_ATOP);
            stars.getDrawable(0).setColorFilter(getResources().getColor(R.color.starNotSelected), PorterDuff.Mode.SRC_ATOP);
        } else {
            android.support.v4.graphics.drawable.DrawableCompat.setTint(activityReviewRatingBar.getProgressDrawable(), getResources().getColor(R.color.starSelected));
        }
    }

    @OnClick(R.id.activity_review_submit_ET)
    public void submitReview() {
        Log.i(tag, "Rating:" + activityReviewRatingBar.getRating());

        // Only a rating strictly above three goes to the store. For example 4.0 or 3.5 opens it,
        // while 3.0 falls into the feedback branch.
        if (activityReviewRatingBar.getRating() > 3) {
            Log.i(tag, "Open Playstore");
            feedbackShown = false;
            String appPackageName = getPackageName();
            // The market: scheme needs an installed store app. When nothing can handle it,
            // ActivityNotFoundException sends the user to the web listing for the same package
            // name.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (android.content.ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }
        } else {
            // The first low-rated tap only reveals the form, and later taps with the form showing
            // count as sends. Both paths fall through to the send check below.
            if (!feedbackShown) {
                Log.i(tag, "Open Feedback Form");
            } else {
                Log.i(tag, "Send Feedback");
            }

            activityReviewFeedback.setVisibility(View.VISIBLE);
            feedbackShown = true;
        }

        // This runs on the same tap that reveals the form, so sendFeedback must cope with empty
        // fields; it does, by sending nothing unless both are filled. When offline, the tap sends
        // nothing.
        if (feedbackShown && AppUtils.isNetworkConnected(ReviewActivity.this)) {
            sendFeedback();
        }
    }

    /**
     * Reads both fields trimmed and does nothing unless each one is non-empty. Device details come
     * from Build and the os.version system property. User id and name are sent as empty strings
     * unless the logged_in preference is true. The request runs asynchronously through Retrofit's
     * enqueue, so the callbacks run later.
     */
    public void sendFeedback() {
        String feedbackEmail = activityReviewEmailET.getText().toString().trim();
        String feedbackMessage = activityReviewMessageET.getText().toString().trim();
        if (!TextUtils.isEmpty(feedbackEmail) && !TextUtils.isEmpty(feedbackMessage)) {
            String ipAddress = AppUtils.getLocalIpAddress();
            String osVersion = System.getProperty("os.version");
            int osReleaseVersion = Build.VERSION.SDK_INT;
            String model = Build.DEVICE;
            String os = Build.MODEL;
            String device = Build.PRODUCT;

            String userId = "";
            String userName = "";

            if (PrefsHelper.getBoolean(ReviewActivity.this, "logged_in", false)) {
                userId  = PrefsHelper.getString(ReviewActivity.this, "user_id", "");
                userName = PrefsHelper.getString(ReviewActivity.this, "username", "");
            }

            // The ten values are passed by position, in the order the service method declares its
            // parameters.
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
                    // The Gson body's toString is parsed again as an org.json object so the
                    // success flag can be read. Only a present, true success key finishes the
                    // activity. A missing key, false, or a value that is not a boolean (caught as
                    // JSONException) leaves the form open.
                    if (response != null && response.body() != null) {
                        String feedbackResponse = response.body().toString();
                        Log.i(tag, feedbackResponse);
                        try {
                            JSONObject object = new JSONObject(feedbackResponse);
                            if (object.has("success")) {
                                if (object.getBoolean("success")) {
                                    finish();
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
                }
            });
        }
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
