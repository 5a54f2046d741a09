/*
 * Lets a user create a travel post, or edit one passed in as a serialized Trip under the "post"
 * extra, with a header image, text fields, location, rating and tags. onCreate binds the views
 * and, in edit mode, copies the Trip's values into string fields and then into the inputs. The
 * create button validates the form. In create mode it uploads the image to S3 and then calls the
 * create API; in edit mode it calls the update API, uploading first only when a new image was
 * picked. The image comes from the gallery or camera through onActivityResult, which compresses it
 * and sets imageFile, imageExtension and imageChanged for the upload step. Back and up ask before
 * discarding typed text, and successful saves and deletes finish with a result for the caller.
 */
package com.codemybrainsout.travelguide.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatRatingBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.codemybrainsout.travelguide.R;
import com.codemybrainsout.travelguide.config.ApiConfig;
import com.codemybrainsout.travelguide.model.Trip;
import com.codemybrainsout.travelguide.network.ApiClient;
import com.codemybrainsout.travelguide.ui.BottomButton;
import com.codemybrainsout.travelguide.ui.LocationPickerDialog;
import com.codemybrainsout.travelguide.utils.AppUtils;
import com.codemybrainsout.travelguide.utils.PrefsHelper;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonObject;

import id.zelory.compressor.Compressor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import me.gujun.android.taggroup.TagGroup;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the click listener for the discard-draft dialog built in showDraftDialog, through
 * onClick(DialogPlus, View).
 */
public class AddPostActivity extends BaseActivity implements OnClickListener {
    public static final String TAG = AddPostActivity.class.getSimpleName();

    /**
     * Request codes passed to startActivityForResult so onActivityResult can tell a gallery pick
     * (1) from a camera capture (2).
     */
    private static int requestPick = 1;
    private static int requestCapture = 2;

    @BindView(R.id.activity_add_post)
    CoordinatorLayout activityAddPost;
    @BindView(R.id.activity_add_post_appbar_layout)
    AppBarLayout activityAddPostAppbarLayout;
    @BindView(R.id.activity_add_post_toolbar)
    Toolbar activityAddPostToolbar;
    @BindView(R.id.activity_add_post_IV)
    SimpleDraweeView activityAddPostIV;
    @BindView(R.id.activity_add_post_add_images_IV)
    ImageView activityAddPostAddImagesIV;
    @BindView(R.id.activity_add_post_title_ET)
    AppCompatEditText activityAddPostTitleET;
    @BindView(R.id.activity_add_post_title_TIL)
    TextInputLayout activityAddPostTitleTIL;
    @BindView(R.id.activity_add_post_body_ET)
    AppCompatEditText activityAddPostBodyET;
    @BindView(R.id.activity_add_post_body_TIL)
    TextInputLayout activityAddPostBodyTIL;
    @BindView(R.id.activity_add_post_description_ET)
    AppCompatEditText activityAddPostDescriptionET;
    @BindView(R.id.activity_add_post_description_TIL)
    TextInputLayout activityAddPostDescriptionTIL;
    @BindView(R.id.activity_add_post_location_ET)
    AppCompatAutoCompleteTextView activityAddPostLocationET;
    @BindView(R.id.activity_add_post_location_TIL)
    TextInputLayout activityAddPostLocationTIL;
    @BindView(R.id.activity_add_post_recommend_ET)
    AppCompatEditText activityAddPostRecommendET;
    @BindView(R.id.activity_add_post_recommend_TIL)
    TextInputLayout activityAddPostRecommendTIL;
    @BindView(R.id.activity_add_post_post_rating_bar)
    AppCompatRatingBar activityAddPostPostRatingBar;
    @BindView(R.id.activity_add_post_nested_scrollview)
    NestedScrollView activityAddPostNestedScrollview;
    @BindView(R.id.activity_add_post_create_post_button)
    BottomButton activityAddPostCreatePostButton;
    @BindView(R.id.activity_add_post_tag_group)
    TagGroup activityAddPostTagGroup;

    /**
     * Found in onCreateOptionsMenu and made visible in onPrepareOptionsMenu only when a post is
     * being edited.
     */
    MenuItem deleteMenuItem;
    /**
     * S3 object key of the header image; it is built together with imageUrl from the same
     * timestamp so the saved URL points at the uploaded object.
     */
    private String imageKey;
    /**
     * File-system path of a gallery image, read from the MediaStore DATA column; it stays null
     * while no query has returned a row.
     */
    private String imagePath;
    /**
     * Image to upload. createImageFile sets it for camera shots, and imagePath sets it for gallery
     * picks. onActivityResult then replaces it with its compressed copy.
     */
    private File imageFile;
    /**
     * Extension taken from the compressed file's name, for example jpg, used as the suffix of both
     * the S3 key and the URL.
     */
    private String imageExtension;
    private TransferUtility transferUtility;
    /**
     * Neither flag is changed in this class, so updatePostRequest always sends "1" for publishing
     * and both requests send "0" for featured.
     */
    private boolean publishEnabled = true;
    private boolean isFeatured = false;

    /**
     * Non-null only in edit mode; it decides between create and update in onClickCreateTaskButton
     * and reveals the delete menu item.
     */
    Trip post;

    Date postDate;

    /**
     * Stays null in create mode until onClickCreateTaskButton fills it from the tag group, which
     * happens before either request reads it.
     */
    List<String> tags;

    /**
     * Set to true just before finishing with RESULT_OK and sent back as the "reload" extra.
     */
    private boolean reloadOnReturn= false;

    /**
     * Form and author values start as empty strings. In edit mode onCreate fills them from the
     * Trip, and onClickCreateTaskButton overwrites most of them from the inputs and stored
     * preferences before any request is sent.
     */
    String postId= "";
    String title = "";
    String body = "";
    String username= "";
    String userId= "";
    String profileImage= "";
    String bio= "";
    String name= "";
    String email= "";
    String location= "";
    String description= "";
    String recommendation= "";
    String rating= "";
    String imageUrl= "";

    /**
     * Becomes true once onActivityResult has processed a new picture. Validation accepts it in
     * place of an existing imageUrl, and submitPostUpdate uploads only when it is set.
     */
    private boolean imageChanged= false;

    /**
     * Fixed base name of the uploaded image inside its timestamped S3 folder.
     */
    private String imagePrefix= "header";

    /**
     * Holds whichever bottom dialog is showing, draft or delete; the activity's onClick dismisses
     * it through this field.
     */
    DialogPlus dialog;

    /**
     * Edit mode is chosen only by the presence of the "post" extra, which also retitles the bar
     * and the submit button.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_post);

        ButterKnife.bind(this);

        setSupportActionBar(activityAddPostToolbar);

        final android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("Add New Post");
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Above KitKat the rating bar's layered progress drawable is tinted layer by layer; on
        // older releases the whole drawable gets the selected color through DrawableCompat.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT){
            LayerDrawable stars = (LayerDrawable) activityAddPostPostRatingBar.getProgressDrawable();
            stars.getDrawable(2).setColorFilter(getResources().getColor(R.color.starSelected), PorterDuff.Mode.SRC_ATOP); // for filled stars
            stars.getDrawable(1).setColorFilter(getResources().getColor(R.color.starSelected), PorterDuff.Mode.SRC_ATOP);
            stars.getDrawable(0).setColorFilter(getResources().getColor(R.color.starNotSelected), PorterDuff.Mode.SRC_ATOP); // for empty stars
        }else{
            android.support.v4.graphics.drawable.DrawableCompat.setTint(activityAddPostPostRatingBar.getProgressDrawable(),
                    getResources().getColor(R.color.starSelected));
        }

        if(getIntent().hasExtra("post")){
            actionBar.setTitle("Edit Post");
            activityAddPostCreatePostButton.setText(R.string.update_post);

            post= (Trip)getIntent().getSerializableExtra("post");

            // Each Trip getter's value is copied into the field on the left. A null becomes an
            // empty string, the date stays null and tags become an empty list, so populateFields
            // can set text without null checks.
            postId = (post.getStreet()!= null)? post.getStreet() : "";
            title= (post.getOwnerName()!= null)? post.getOwnerName() : "";
            username= (post.getCountry()!= null)? post.getCountry() : "";
            userId= (post.getOpening()!= null)? post.getOpening() : "";
            name= (post.getId()!= null)? post.getId() : "";
            bio= (post.getNotes()!= null)? post.getNotes() : "";
            profileImage= (post.getWebsite()!= null)? post.getWebsite() : "";
            description= (post.getPhone()!= null)? post.getPhone() : "";
            recommendation= (post.getSummary()!= null)? post.getSummary() : "";
            rating= (post.getName()!= null)? post.getName() : "";
            body= (post.getCity()!= null)? post.getCity() : "";
            location= (post.getEmail()!= null)? post.getEmail() : "";
            postDate= (post.getCreatedAt()!= null)? post.getCreatedAt() : null;

            imageUrl= (post.getPostalCode()!= null)? post.getPostalCode() : "";

            tags= (post.getTags()!= null)? post.getTags() : new ArrayList<String>();

            //Load Post Data
            populateFields();
        }

        // Obtained here so uploadFile can start S3 transfers later.
        transferUtility = AppUtils.getTransferUtility(this);

        // Tapping the location box opens the city picker on finger-up; returning false lets the
        // text view still handle the touch normally.
        activityAddPostLocationET.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    showLocationPicker();
                }
                return false;
            }
        });

        //Here I attempt to postDelay for sometime and reset the scroll position to 0,0
        new Handler().postDelayed(
                new Runnable(){
                    @Override
                    public void run(){
                        activityAddPostTagGroup.clearFocus();
                        activityAddPostNestedScrollview.smoothScrollTo(0, 0);
                    }
                },
                100
        );
    }

    /**
     * Called only in edit mode, after onCreate has set tags to a non-null list.
     */
    private void populateFields(){
        activityAddPostTitleET.setText(title);
        activityAddPostBodyET.setText(body);
        activityAddPostDescriptionET.setText(description);
        activityAddPostLocationET.setText(location);
        activityAddPostRecommendET.setText(recommendation);

        // A stored rating such as "4.5" becomes 4.5 stars; text that cannot be parsed leaves the
        // bar unchanged.
        if(!TextUtils.isEmpty(rating)) {
            try{
                float rate= Float.parseFloat(rating);
                activityAddPostPostRatingBar.setRating(rate);
            }catch (Exception ignored){}
        }

        if(tags.size()>0)
            activityAddPostTagGroup.setTags(tags);

        // Shows the existing header URL through Fresco; imageChanged stays false, so saving
        // without a new pick keeps this URL.
        if(!TextUtils.isEmpty(imageUrl)) {
            Uri imageUri = Uri.parse(imageUrl);
            loadImage(imageUri);
        }
    }

    /**
     * Displays a local or remote image in the header view. It is decoded down to about 800 by 800
     * pixels, rendered progressively and rotated by its orientation data. Passing the old
     * controller lets Fresco reuse it.
     */
    private void loadImage(Uri imageUri){
        com.facebook.imagepipeline.request.ImageRequest request = com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(imageUri)
                .setResizeOptions(new com.facebook.imagepipeline.common.ResizeOptions(800, 800))
                .setProgressiveRenderingEnabled(true)
                .setAutoRotateEnabled(true)
                .build();

        com.facebook.drawee.interfaces.DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(activityAddPostIV.getController())
                .build();

        activityAddPostIV.setController(controller);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The chosen city name replaces the text in the location field.
     */
    public void showLocationPicker(){
        new LocationPickerDialog(this, new LocationPickerDialog.LocationSelectListener() {
            @Override
            public void onLocationSelected(String cityName) {
                activityAddPostLocationET.setText(cityName);
            }
        }).show();
    }

    /**
     * Clears old errors, then reads the inputs and the stored user details. It checks network,
     * title, location, body, image and rating in that order and reports only the first failure.
     * For example, with an empty title and an empty body only the title error appears. When all
     * checks pass, create mode uploads then creates, and edit mode goes to submitPostUpdate.
     */
    @OnClick(R.id.activity_add_post_create_post_button)
    public void onClickCreateTaskButton() {
        //Errors
        activityAddPostTitleTIL.setError("");
        activityAddPostBodyTIL.setError("");
        activityAddPostDescriptionTIL.setError("");
        activityAddPostLocationTIL.setError("");
        activityAddPostRecommendTIL.setError("");

        title = activityAddPostTitleET.getText().toString().trim();
        body = activityAddPostBodyET.getText().toString().trim();
        description = activityAddPostDescriptionET.getText().toString().trim();
        location = activityAddPostLocationET.getText().toString().trim();
        recommendation = activityAddPostRecommendET.getText().toString().trim();
        email= PrefsHelper.getString(this, "email", "");
        // The rating is sent as text, so 3 stars becomes "3.0".
        rating = String.valueOf(activityAddPostPostRatingBar.getRating());

        userId= PrefsHelper.getString(this, "user_id", "");
        username= PrefsHelper.getString(this, "username", "");
        name= PrefsHelper.getString(this, "name", "");

        profileImage = PrefsHelper.getString(this, "profile_image", "");
        bio = PrefsHelper.getString(this, "bio", "");

        // Tags are read from the tag group at submit time, replacing any that were loaded from the
        // Trip.
        String[] tagArray = activityAddPostTagGroup.getTags();
        tags = new ArrayList<String>(Arrays.asList(tagArray));

        //Validations
        if (!AppUtils.isNetworkConnected(this)) {
            Snackbar.make(activityAddPost, getString(R.string.no_internet), Snackbar.LENGTH_SHORT)
                    .setActionTextColor(getResources().getColor(android.R.color.white)).show();
        } else if (TextUtils.isEmpty(title)) {
            activityAddPostTitleTIL.setError(getString(R.string.error_empty_name));
        } else if (TextUtils.isEmpty(location)) {
            activityAddPostLocationTIL.setError(getString(R.string.error_empty_location));
        } else if (TextUtils.isEmpty(body)) {
            activityAddPostBodyTIL.setError(getString(R.string.error_empty_content));
        }else if(!imageChanged && TextUtils.isEmpty(imageUrl)){
            Snackbar.make(activityAddPost, getString(R.string.error_no_image), Snackbar.LENGTH_SHORT).show();
        }else if (activityAddPostPostRatingBar.getRating() == 0) {
            Snackbar.make(activityAddPost, getString(R.string.error_no_rating), Snackbar.LENGTH_SHORT).show();
        }else if(post == null) {
            uploadImageThenCreate();
        }else{
            submitPostUpdate();
        }

    }

    /**
     * Leaves at once only when both title and body are empty; text in either one opens the discard
     * dialog.
     */
    @Override
    public void onBackPressed() {
        title= activityAddPostTitleET.getText().toString().trim();
        body= activityAddPostBodyET.getText().toString().trim();

        if(TextUtils.isEmpty(body) && TextUtils.isEmpty(title))
            super.onBackPressed();
        else
            showDraftDialog();
    }

    /**
     * The dialog's buttons are routed to this activity's onClick; it is cancelable, so tapping
     * outside closes it without leaving the screen.
     */
    private void showDraftDialog() {
        dialog = DialogPlus.newDialog(this)
                .setContentHolder(new ViewHolder(R.layout.dialog_post))
                .setOnClickListener(this)
                .setGravity(Gravity.BOTTOM)
                .setCancelable(true)
                .setExpanded(false)
                .create();
        dialog.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_add_post, menu);

        // Hidden here for create mode; onPrepareOptionsMenu, which runs after this, reveals it
        // when editing.
        deleteMenuItem = menu.findItem(R.id.action_delete);
        deleteMenuItem.setVisible(false);

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (post != null)
            deleteMenuItem.setVisible(true);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean b;
        int id = item.getItemId();

        // The toolbar's up arrow goes through onBackPressed so it gets the same discard check.
        if (android.R.id.home == id) {
            onBackPressed();
            b = true;
        } else {
            // Delete opens the confirmation dialog and still falls through to the default handling
            // for the returned value.
            if (id == R.id.action_delete)
                showDeleteDialog();
            b = super.onOptionsItemSelected(item);
        }
        return b;
    }

    /**
     * Reuses the draft dialog layout and relabels its texts. The delete request is sent only after
     * the user confirms with Ok; Cancel just dismisses the dialog.
     */
    private void showDeleteDialog() {
        dialog = DialogPlus.newDialog(this)
                .setContentHolder(new ViewHolder(R.layout.dialog_post))
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View view) {
                        switch (view.getId()) {
                            case R.id.draft_ok_tv:
                                dialog.dismiss();
                                deletePostRequest();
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
        dialog.show();

        TextView body= (TextView) dialog.findViewById(R.id.dialog_text);
        TextView ok= (TextView) dialog.findViewById(R.id.draft_ok_tv);
        TextView cancel= (TextView) dialog.findViewById(R.id.draft_cancel_tv);

        ok.setText("Ok");
        cancel.setText("Cancel");
        body.setText("Are you sure you want to delete this post? This action can't be reversed!");
    }

    /**
     * Handles the discard-draft dialog: Ok closes the activity without saving anything, and Cancel
     * only dismisses the dialog held in the field.
     */
    @Override
    public void onClick(DialogPlus dialog, View view) {
        switch (view.getId()) {
            case R.id.draft_ok_tv:
                finish();
                break;
            case R.id.draft_cancel_tv:
                this.dialog.dismiss();
                break;
        }
    }

    /**
     * Shows the loader and builds the image URL and S3 key from one timestamp so they match. For
     * example, with millis 12345 and extension jpg the key is public/posts/12345/header.jpg. The
     * URL is the endpoint, the bucket and that key joined by slashes. The create call runs from
     * uploadFile once the transfer completes.
     */
    private void uploadImageThenCreate(){
        showLoading();
        long millis= System.currentTimeMillis();
        imageUrl= ApiConfig.s3Endpoint+"/"+ApiConfig.s3Bucket+"/public/posts/"+millis+"/"+imagePrefix+"."+imageExtension;
        imageKey= "public/posts/"+millis+"/"+imagePrefix+"."+imageExtension;
        uploadFile(true, imageFile, imageKey);
    }

    //------------------Create Request--------------------//
    private void createPostRequest() {
        String featuredEnabled= (isFeatured)? "1" : "0";
        String tagString= (tags.size() > 0)? tags.toString() : "";

        ApiClient.getApiService().createPost(userId, profileImage, name, email, body, imageUrl, location, featuredEnabled, rating, recommendation, description, title, tagString).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response != null && response.body() != null) {
                    String responseBody = response.body().toString();
                    Log.i(TAG, responseBody);
                    try {
                        JSONObject responseJson = new JSONObject(responseBody);
                        if (responseJson.has("success")) {
                            if (responseJson.getBoolean("success")) {
                                hideLoading();
                                Snackbar.make(activityAddPost, getString(R.string.create_successfully, title), Snackbar.LENGTH_SHORT).
                                        setActionTextColor(getResources().getColor(android.R.color.white)).show();
                                finishWithResult();
                            } else {
                                showCreateError();
                            }
                        } else {
                            showCreateError();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showCreateError();
                    }
                } else {
                    showCreateError();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.i(TAG, "Error:createNewPost");
                t.printStackTrace();
                showCreateError();
            }
        });

    }

    /**
     * Hides the loader and shows a general save error; create, update and upload failures all use
     * it.
     */
    private void showCreateError(){
        hideLoading();
        Snackbar.make(activityAddPost, getString(R.string.create_error), Snackbar.LENGTH_SHORT).
                setActionTextColor(getResources().getColor(android.R.color.white)).show();
    }

    /**
     * Deletes the post by postId after the user has confirmed. On success it finishes through
     * finishWithoutChanges, and each failure of the request goes to showDeleteError.
     */
    private void deletePostRequest(){
        showLoading();

        if(!TextUtils.isEmpty(postId)) {
            ApiClient.getApiService().deletePost(postId).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    if (response != null && response.body() != null) {
                        String responseBody = response.body().toString();
                        Log.i(TAG, responseBody);
                        try {
                            JSONObject responseJson = new JSONObject(responseBody);
                            if (responseJson.has("success")) {
                                if (responseJson.getBoolean("success")) {
                                    hideLoading();
                                    finishWithoutChanges();
                                } else {
                                    showDeleteError();
                                }
                            } else {
                                showDeleteError();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showDeleteError();
                        }
                    } else {
                        showDeleteError();
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    t.printStackTrace();
                    showDeleteError();
                }
            });
        }
    }

    /**
     * Hides the loader and shows the delete error message.
     */
    private void showDeleteError(){
        hideLoading();
        Snackbar.make(activityAddPost, getString(R.string.delete_error), Snackbar.LENGTH_SHORT).
                setActionTextColor(getResources().getColor(android.R.color.white)).show();
        finishWithResult();
    }

    //------------------Update Request--------------------//
    private void submitPostUpdate() {
        showLoading();
        if (imageUrl != null && !imageChanged){
            updatePostRequest();
        }else{
            long millis= System.currentTimeMillis();
            imageUrl= ApiConfig.s3Endpoint+"/"+ApiConfig.s3Bucket+"/public/posts/"+millis+"/"+imagePrefix+"."+imageExtension;
            imageKey= "public/posts/"+millis+"/"+imagePrefix+"."+imageExtension;
            uploadFile(false, imageFile, imageKey);
        }
    }

    /**
     * Sends the edited fields for postId with the publish and featured flags as "1" or "0".
     * Response handling matches createPostRequest, including its success and error messages.
     */
    private void updatePostRequest() {
        String blogEnabled= (publishEnabled)? "1" : "0";
        String featuredEnabled= (isFeatured)? "1" : "0";
        String tagString= (tags.size() > 0)? tags.toString() : "";

        ApiClient.getApiService().updatePost(postId,  body, imageUrl, location, featuredEnabled, rating, recommendation, description, title, tagString, blogEnabled).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response != null && response.body() != null) {
                    String responseBody = response.body().toString();
                    Log.i(TAG, responseBody);
                    try {
                        JSONObject responseJson = new JSONObject(responseBody);
                        if (responseJson.has("success")) {
                            if (responseJson.getBoolean("success")) {
                                hideLoading();
                                Snackbar.make(activityAddPost, getString(R.string.create_successfully, title), Snackbar.LENGTH_SHORT).
                                        setActionTextColor(getResources().getColor(android.R.color.white)).show();
                                finishWithResult();
                            } else {
                                showCreateError();
                            }
                        } else {
                            showCreateError();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showCreateError();
                    }
                } else {
                    showCreateError();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.i(TAG, "Error:updatePost");
                t.printStackTrace();
                showCreateError();
            }
        });
    }

    /**
     * Closes with RESULT_CANCELED and no data; used after a successful delete.
     */
    public void finishWithoutChanges(){
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Evicts the image URL from Fresco's caches so views showing that URI fetch it again, then
     * returns RESULT_OK with "reload" set to true.
     */
    private void finishWithResult(){
        if(!TextUtils.isEmpty(imageUrl)) {
            Uri imageUri = Uri.parse(imageUrl);
            Fresco.getImagePipeline().evictFromCache(imageUri);
        }
        reloadOnReturn= true;
        Intent returnIntent = new Intent();
        returnIntent.putExtra("reload", reloadOnReturn);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    /**
     * Creates an empty, uniquely named .jpg file in a subfolder of the public Pictures directory,
     * such as file_12345 followed by a random part and .jpg. It stores the file in imageFile so
     * the camera branch of onActivityResult can find it. The mkdir result is not checked; if the
     * folder cannot be made, createTempFile throws and no camera is started.
     */
    private File createImageFile() throws IOException {
        String name= "file_" + System.currentTimeMillis();
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES );
        File dir= new File(storageDir.getAbsolutePath()+ "/Unravel");
        if(!dir.exists()){
            dir.mkdir();
        }
        imageFile = File.createTempFile(
                name,  /* prefix */
                ".jpg",         /* suffix */
                dir      /* directory */
        );
        return imageFile;
    }

    /**
     * Offers gallery or camera. The choice is matched by its label text, so any item other than
     * "From Gallery" takes the camera path.
     */
    @OnClick(R.id.activity_add_post_add_images_IV)
    public void dialogChooseFrom() {
        final CharSequence[] items = {"From Gallery", "From Camera"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Pick your choice")
                .setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        if(items[item].equals("From Gallery")) {
                            Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(pickPhoto , requestPick);
                        }else{
                            try {
                                File photo = createImageFile();
                                // The camera is told to write the full image to the temp file's
                                // URI, so the result intent is not needed to locate the picture.
                                Intent pictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                pictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                        Uri.fromFile(photo));
                                startActivityForResult(pictureIntent, requestCapture);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
        builder.show();
    }

    /**
     * Acts only on RESULT_OK. A gallery pick is previewed straight from its content URI and then
     * resolved to a file path through the MediaStore DATA column. A camera shot is previewed from
     * the file made by createImageFile. In both cases the file is then compressed and its
     * extension recorded for upload.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == requestPick) {
                if(data!= null) {
                    Uri imageUri= data.getData();
                    if(imageUri!= null)
                        loadImage(imageUri);

                    Uri selectedImage = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                    // imagePath is set only when the query returns a row; otherwise it keeps any
                    // earlier value.
                    if (cursor != null && cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        imagePath = cursor.getString(columnIndex);
                    }
                    if (cursor != null)
                        cursor.close();

                    if (imagePath != null)
                        imageFile = new File(imagePath);

                }
            }else if(requestCode == requestCapture){
                    Uri imageUri= Uri.fromFile(imageFile);
                    if(imageUri!= null)
                        loadImage(imageUri);
            }

            // Compresses to JPEG at quality 70 within 3000 by 3000 pixels; if compression throws,
            // the original file is kept and uploaded instead.
            if (imageFile != null) {
                File compressedImageFile = imageFile;
                try {
                    compressedImageFile = new Compressor(this)
                        .setMaxHeight(3000)
                        .setMaxWidth(3000)
                        .setQuality(70)
                        .setCompressFormat(Bitmap.CompressFormat.JPEG)
                        .compressToFile(imageFile);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                imageFile = compressedImageFile;
                Log.i(TAG, "Image Name:" + imageFile.getName());
                // The regex splits only at the last dot, so "a.b.png" gives "png"; a name with no
                // dot leaves imageExtension as it was.
                if (imageFile.getName().contains("."))
                    imageExtension = imageFile.getName().split("\\.(?=[^\\.]+$)")[1];
                Log.i(TAG, "Image Extension:" + imageExtension);
                // Marks the image as new so validation passes and submitPostUpdate uploads it
                // again.
                imageChanged= true;
            }
        }
    }

    //----------------------AWS--------------------------//
    private void uploadFile(final boolean createNew, File file, String key) {
        Log.i(TAG, "Begin upload");

        if (file == null) {
            Log.i(TAG, "File is null");
        }else {
            transferUtility.upload(ApiConfig.s3Bucket, key, file).setTransferListener(new TransferListener() {
                @Override
                public void onStateChanged(int id, TransferState state) {
                    if (state == TransferState.COMPLETED) {
                        if(createNew)
                            createPostRequest();
                        else
                            updatePostRequest();

                        Log.i(TAG, "Upload Complete");
                    }else if(state == TransferState.FAILED){
                        Log.i(TAG, "Upload Failed");
                        showCreateError();
                    }
                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    Log.i(TAG, "Progress:" + bytesCurrent);
                }

                @Override
                public void onError(int id, Exception e) {
                    e.printStackTrace();
                    Log.i(TAG, "Exception");
                }
            });
        }
    }
}
