/*
 * Lets a user post a comment on one post. The post id arrives as an intent extra in onCreate, and
 * the user id comes from PrefsHelper. A publish tap sends both ids with the trimmed text to the
 * API. The screen closes on a reply whose "success" is true; any other reply, or a failed call,
 * shows an error snackbar. The cancel tap acts as back.
 */
package com.codemybrainsout.travelguide.activity;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.util.Log;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.codemybrainsout.travelguide.R;
import com.codemybrainsout.travelguide.network.ApiClient;
import com.codemybrainsout.travelguide.utils.PrefsHelper;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCommentActivity extends BaseActivity {

    // Control Views
    @BindView(R.id.activity_add_comment_cancel) LinearLayout activityAddCommentCancel;
    @BindView(R.id.activity_add_comment_publish) LinearLayout activityAddCommentPublish;
    @BindView(R.id.activity_add_comment_app_bar) AppBarLayout activityAddCommentAppBar;
    @BindView(R.id.activity_add_comment_edittext) AppCompatEditText activityAddCommentEdittext;
    @BindView(R.id.activity_add_comment) LinearLayout activityAddComment;

    // Variables
    String postId;
    // Defaults
    private String logTag = AddCommentActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_comment);
        ButterKnife.bind(this);

        if (getIntent().hasExtra("postId")){
            postId = getIntent().getStringExtra("postId");
        }


    }

    @OnClick(R.id.activity_add_comment_cancel)
    public void cancel(){
        onBackPressed();
    }

    /**
     * Checks run in order: body, then user id, then post id. Only the first one that fails is
     * logged, and none of them shows anything to the user or sends a request. A comment of only
     * spaces trims to "" and counts as empty.
     */
    @OnClick(R.id.activity_add_comment_publish)
    public void createComment(){
        String userId = PrefsHelper.getString(AddCommentActivity.this, "user_id", "");
        String body = activityAddCommentEdittext.getText().toString().trim();
        if(TextUtils.isEmpty(body)){
            Log.i(logTag, "Comment is empty");
        } else if (TextUtils.isEmpty(userId)){
            Log.i(logTag, "userId is empty");
        } else if(TextUtils.isEmpty(postId)){
            Log.i(logTag, "postId is empty");
        } else {
            // Loading is shown only once all checks pass. Both callbacks call hideLoading, so the
            // indicator comes down on every outcome.
            showLoading();
            ApiClient.getApiService().createComment(userId, postId, body).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    hideLoading();
                    // A null body, which Retrofit gives for an unsuccessful HTTP status, falls to
                    // the last branch and shows the error.
                    if (response == null) {
                        showErrorSnackbar();
                    } else if (response.body() != null) {
                        String responseString = response.body().toString();
                        Log.i(logTag, responseString);
                        try {
                            JSONObject response1 = new JSONObject(responseString);
                            // The screen closes only when "success" is true. When it is false or
                            // the key is missing the error snackbar appears.
                            if (response1.has("success")) {
                                boolean success = response1.getBoolean("success");
                                if (success) {
                                    finish();
                                } else {
                                    showErrorSnackbar();
                                }
                            } else {
                                showErrorSnackbar();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showErrorSnackbar();
                        }
                    } else {
                        showErrorSnackbar();
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    // Covers network or conversion failures. The text stays in the field, so the
                    // user can tap publish again.
                    Log.i(logTag, "Error:createComment");
                    t.printStackTrace();
                    hideLoading();
                    showErrorSnackbar();
                }
            });
        }
    }

    /**
     * The snackbar is anchored to the root layout, and R.string.error_comment is the only message
     * used here. Every kind of failure therefore looks the same to the user.
     */
    private void showErrorSnackbar() {
        Snackbar snackbar = Snackbar.make(activityAddComment, getString(R.string.error_comment), Snackbar.LENGTH_SHORT)
                .setActionTextColor(getResources().getColor(android.R.color.white));
        snackbar.show();
    }
}
