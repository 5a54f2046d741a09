/*
 * Shows one travel post in full: header image, title, author, time, location, body, description,
 * recommendation, rating, tags, like summary and a paged list of comments. The post arrives either
 * as a serialized Trip in the intent or only as an id. refreshPost fetches it, applyPostJson
 * copies its JSON keys into Trip setters, and updateUi reads them back into string fields and
 * views, closing the screen when the post is inactive. Likes change the screen at once and are
 * rolled back if the server call fails or reports failure. Liked post ids and ids of posts whose
 * view was already counted are cached in preference lists, and comments load in pages of pageSize
 * into a list shared with the adapter.
 */
package com.codemybrainsout.travelguide.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.AppCompatRatingBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.codemybrainsout.travelguide.R;
import com.codemybrainsout.travelguide.adapter.CommentAdapter;
import com.codemybrainsout.travelguide.listener.EndlessScrollListener;
import com.codemybrainsout.travelguide.model.Address;
import com.codemybrainsout.travelguide.model.Place;
import com.codemybrainsout.travelguide.model.Trip;
import com.codemybrainsout.travelguide.network.ApiClient;
import com.codemybrainsout.travelguide.utils.AppUtils;
import com.codemybrainsout.travelguide.utils.PrefsHelper;
import com.codemybrainsout.travelguide.utils.PrefsListHelper;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.gson.JsonObject;
import com.linroid.filtermenu.library.FilterMenu;
import com.linroid.filtermenu.library.FilterMenuLayout;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.gujun.android.taggroup.TagGroup;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views are bound by ButterKnife in onCreate, so every field annotated with BindView is null until
 * ButterKnife.bind has run. The class overrides loadLikedItems from its supertype to fill likeIds.
 */
public class PostActivity extends BaseActivity {

    @BindView(R.id.activity_post)
    CoordinatorLayout activityPost;
    @BindView(R.id.activity_post_toolbar)
    Toolbar activityPostToolbar;
    @BindView(R.id.activity_post_app_bar_layout)
    AppBarLayout activityPostAppBarLayout;
    @BindView(R.id.activity_post_nested_scrollview)
    NestedScrollView activityPostNestedScrollview;
    @BindView(R.id.activity_post_like_fab)
    FloatingActionButton activityPostLikeFab;
    @BindView(R.id.activity_post_filter_menu)
    FilterMenuLayout activityPostFilterMenu;
    @BindView(R.id.activity_post_image)
    SimpleDraweeView activityPostImage;
    @BindView(R.id.activity_post_title_TV)
    TextView activityPostTitleTV;
    @BindView(R.id.activity_post_avatar_image)
    SimpleDraweeView activityPostAvatarImage;
    @BindView(R.id.activity_post_author_username_TV)
    TextView activityPostAuthorUsernameTV;
    @BindView(R.id.activity_post_time_TV)
    TextView activityPostTimeTV;
    @BindView(R.id.activity_post_location_TV)
    TextView activityPostLocationTV;
    @BindView(R.id.activity_post_body_LL)
    LinearLayout activityPostBodyLL;
    @BindView(R.id.activity_post_body_TV)
    TextView activityPostBodyTV;
    @BindView(R.id.activity_post_description_TV)
    TextView activityPostDescriptionTV;
    @BindView(R.id.activity_post_description_LL)
    LinearLayout activityPostDescriptionLL;
    @BindView(R.id.activity_post_recommend_TV)
    TextView activityPostRecommendTV;
    @BindView(R.id.activity_post_recommend_LL)
    LinearLayout activityPostRecommendLL;
    @BindView(R.id.activity_post_comments_RV)
    RecyclerView activityPostCommentsRV;
    @BindView(R.id.activity_post_no_comments_TV)
    TextView activityPostNoCommentsTV;
    @BindView(R.id.activity_post_comments_loader)
    ProgressBar activityPostCommentsLoader;
    @BindView(R.id.activity_post_author_name_TV)
    TextView activityPostAuthorNameTV;
    @BindView(R.id.activity_post_author_RL)
    RelativeLayout activityPostAuthorRL;
    @BindView(R.id.activity_post_avatar_three)
    SimpleDraweeView activityPostAvatarThree;
    @BindView(R.id.activity_post_avatar_four)
    SimpleDraweeView activityPostAvatarFour;
    @BindView(R.id.activity_post_likes_TV)
    TextView activityPostLikesTV;
    @BindView(R.id.activity_post_like_LL)
    LinearLayout activityPostLikeLL;
    @BindView(R.id.activity_post_add_comment_RL)
    RelativeLayout activityPostAddCommentRL;
    @BindView(R.id.activity_post_comment_count_TV)
    TextView activityPostCommentCountTV;
    @BindView(R.id.activity_post_tag_group)
    TagGroup activityPostTagGroup;
    @BindView(R.id.activity_post_tags_LL)
    LinearLayout activityPostTagsLL;
    @BindView(R.id.activity_post_like_count_TV)
    TextView activityPostLikeCountTV;
    @BindView(R.id.activity_post_likes_count_TV)
    TextView activityPostLikesCountTV;
    @BindView(R.id.activity_post_liked_RL)
    RelativeLayout activityPostLikedRL;
    @BindView(R.id.activity_post_like_icon_IV)
    ImageView activityPostLikeIconIV;
    @BindView(R.id.activity_post_rating_bar)
    AppCompatRatingBar activityPostRatingBar;
    @BindView(R.id.activity_post_liked_avatar_one)
    SimpleDraweeView activityPostLikedAvatarOne;
    @BindView(R.id.activity_post_liked_avatar_two)
    SimpleDraweeView activityPostLikedAvatarTwo;
    @BindView(R.id.activity_post_liked_avatars_RL)
    RelativeLayout activityPostLikedAvatarsRL;
    /**
     * Single-column grid; the same instance is handed to EndlessScrollListener, which needs it to
     * tell when the list end is reached.
     */
    private GridLayoutManager layoutManager;
    private CommentAdapter commentAdapter;
    /**
     * Holds the data behind the screen: the intent's Trip, or an empty Trip that applyPostJson
     * fills from the server response.
     */
    private Trip post;
    private ActionBar actionBar;
    /**
     * These string fields default to "" rather than null, so the TextUtils.isEmpty checks in
     * updateUi and refreshPost can treat "not loaded" and "absent" the same way.
     */
    String postId = "";
    String title = "";
    String body = "";
    String authorId = "";
    String authorImage = "";
    List<String> tags;
    String subtitle = "";
    String authorName = "";
    String location = "";
    String shareUrl = "";
    String shortDescription = "";
    String headerImage = "";
    String recommend = "";
    String rating = "";
    String commentsCount = "";
    /**
     * Stays 0 unless updateUi parses a non-"0" likes_count; addLikeLocally and removeLikeLocally
     * move it by one each.
     */
    int likeCount = 0;
    /**
     * Request code for the edit screen started from the filter menu; onActivityResult acts only on
     * results carrying this code.
     */
    int editRequestCode = 100;
    private String logTag = PostActivity.class.getSimpleName();
    Date createdAt;
    /**
     * Set from the post's "active" flag; false makes updateUi show a toast and finish instead of
     * filling the views.
     */
    private boolean active = true;
    /**
     * Never reassigned here, so every use passes 0: loadComments(offset) reloads from the first
     * page and loadLikedUsers asks for the first pageSize likers.
     */
    int offset = 0;
    int pageSize = 10;
    /**
     * The same list object is given to CommentAdapter, so parseComments only appends to it and
     * notifies the adapter; it is never replaced.
     */
    List<Place> comments = new ArrayList<>();
    /**
     * Drives likeOrUnlikePost: true sends an unlike, false a like. Server callbacks set it to the
     * confirmed state.
     */
    private boolean liked = false;
    /**
     * Users shown as liker avatars; loadLikedUsers replaces its contents, while the local like and
     * unlike paths add or remove the current user.
     */
    List<Address> likedUsers = new ArrayList<>();
    /**
     * Post ids cached as liked on this device, so a post liked here shows as liked even before the
     * server reflects it.
     */
    private List<String> likeIds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post);
        ButterKnife.bind(this);

        setSupportActionBar(activityPostToolbar);
        actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setTitle(" ");
        }

        // SDK levels 20 and up tint the rating bar's three layers separately: layers 2 and 1 get
        // the selected star color, layer 0 the unselected one. Older levels tint the whole
        // progress drawable with one color.
        if (Build.VERSION.SDK_INT > 19) {
            LayerDrawable stars = (LayerDrawable) activityPostRatingBar.getProgressDrawable();
            stars.getDrawable(2).setColorFilter(getResources().getColor(R.color.starSelected),
                    PorterDuff.Mode.SRC_ATOP);
            stars.getDrawable(1).setColorFilter(getResources().getColor(R.color.starSelected),
                    PorterDuff.Mode.SRC_ATOP);
            stars.getDrawable(0).setColorFilter(getResources().getColor(R.color.starNotSelected),
                    PorterDuff.Mode.SRC_ATOP);
        } else {
            Drawable progress = activityPostRatingBar.getProgressDrawable();
            DrawableCompat.setTint(progress, getResources().getColor(R.color.starSelected));
        }

        // With a full post extra the views fill at once from it, and refreshPost then fetches
        // fresh data; postId is set by updateUi from the Trip, so updateUi must run first. With
        // only a post id the Trip starts empty and the views stay blank until the server answers.
        if (getIntent().hasExtra("post")) {
            post = (Trip) getIntent().getSerializableExtra("post");
            updateUi();
            refreshPost(false);

            // load comments data
            loadComments(offset);
        } else if (getIntent().hasExtra("post_id")) {
            postId = getIntent().getStringExtra("post_id");
            post = new Trip();
            refreshPost(true);

            // load comments data
            loadComments(offset);
        }

        // A "comment" extra jumps straight to writing a comment when the user is logged in,
        // otherwise to the login screen.
        if (getIntent().hasExtra("comment")) {
            if (PrefsHelper.getBoolean(this, "logged_in", false)) {
                addComment();
            } else {
                Intent signUpIntent = new Intent(this, LogInActivity.class);
                startActivity(signUpIntent);
            }
        }

        // loadComments above only enqueues its request, so the adapter created here exists before
        // the comment response is parsed.
        initCommentsList();
    }

    private void initCommentsList() {
        layoutManager = new GridLayoutManager(this, 1);
        activityPostCommentsRV.setLayoutManager(layoutManager);

        // Only onLoadMore does work; onHide and onShow are required by the listener but have
        // nothing to do here.
        activityPostCommentsRV.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onHide() {

            }

            @Override
            public void onShow() {

            }

            @Override
            public void onLoadMore(int currentPage) {
                Log.i(TAG, currentPage + "");
                // Page numbers become item offsets: with pageSize 10, currentPage 2 asks for
                // comments from offset 20. Any offset other than 0 appends to the list.
                loadComments(pageSize * currentPage);
            }
        });

        // authorId is filled here only when a full post came in the intent; for an id-only start
        // it is "" now and updateUi passes it later through setOwnerId.
        commentAdapter = new CommentAdapter(this, postId, authorId, comments);
        activityPostCommentsRV.setAdapter(commentAdapter);
    }

    private FilterMenu createFilterMenu(FilterMenuLayout filterMenuLayout) {
        // The menu has one item, the edit icon, so position 0 is the only case the listener
        // handles.
        FilterMenu menu = new FilterMenu.Builder(this)
                .addItem(R.drawable.edit_solid)
                .attach(filterMenuLayout)
                .withListener(new FilterMenu.OnMenuChangeListener() {
                    @Override
                    public void onMenuItemClick(View view, int position) {
                        switch (position) {
                            case 0:
                                if (post != null) {
                                    Intent intent = new Intent(PostActivity.this, AddPostActivity.class);
                                    intent.putExtra("post", post);
                                    // Opens the edit screen with the current post; its result
                                    // comes back in onActivityResult under editRequestCode.
                                    startActivityForResult(intent, editRequestCode);
                                }
                                break;
                        }
                    }

                    @Override
                    public void onMenuCollapse() {
                    }

                    @Override
                    public void onMenuExpand() {
                    }
                })
                .build();

        return menu;
    }

    private void updateUi() {
        Log.i(logTag, "Updating Post UI");
        // Each value is read back from the Trip setter applyPostJson stored it in, e.g. post_id is
        // kept in Street and title in OwnerName. Nulls become "" so later emptiness checks work.
        postId = post.getStreet() != null ? post.getStreet() : "";
        title = post.getOwnerName() != null ? post.getOwnerName() : "";
        authorId = post.getOpening() != null ? post.getOpening() : "";
        subtitle = post.getNotes() != null ? post.getNotes() : "";
        authorName = post.getId() != null ? post.getId() : "";
        authorImage = post.getWebsite() != null ? post.getWebsite() : "";
        shortDescription = post.getPhone() != null ? post.getPhone() : "";
        recommend = post.getSummary() != null ? post.getSummary() : "";
        rating = post.getName() != null ? post.getName() : "";
        body = post.getCity() != null ? post.getCity() : "";
        location = post.getEmail() != null ? post.getEmail() : "";
        createdAt = post.getCreatedAt() != null ? post.getCreatedAt() : null;
        headerImage = post.getPostalCode() != null ? post.getPostalCode() : "";
        tags = post.getTags() != null ? post.getTags() : new ArrayList<String>();
        commentsCount = post.getCaption() != null ? post.getCaption() : "";
        // Refreshes likeIds from preferences before the liked state below is worked out.
        loadLikedItems();

        // likes_count is kept as a string in Slug; a null or "0" leaves likeCount as it was, and
        // "12" gives 12. A non-numeric value would throw from parseInt.
        if (post.getSlug() != null && !post.getSlug().equalsIgnoreCase("0")) {
            likeCount = Integer.parseInt(post.getSlug());
        }

        active = post.isFeatured();
        // A post counts as liked when the Trip says so or when this device cached its id as liked.
        liked = post.isActive() || likeIds.contains(postId);

        // close the screen if the post is no longer active
        if (!active) {
            Toast.makeText(this, "Post no longer available!", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            // code to execute on an active post
            // make like info, location and time scroll horizontally
            activityPostLikesTV.setSelected(true);
            activityPostLocationTV.setSelected(true);
            activityPostTimeTV.setSelected(true);

            if (!TextUtils.isEmpty(authorName)) {
                activityPostAuthorNameTV.setText(authorName);
            }
            if (!TextUtils.isEmpty(shortDescription)) {
                activityPostDescriptionTV.setText(shortDescription);
            }
            if (!TextUtils.isEmpty(body)) {
                activityPostBodyTV.setText(body);
            }
            if (!TextUtils.isEmpty(location)) {
                activityPostLocationTV.setText(location);
            }
            // AppUtils.timeAgo's "Just Now" is shown as it is; any other result gets " ago"
            // appended.
            if (createdAt != null) {
                String timeAgo = AppUtils.timeAgo(createdAt, new Date());
                if (timeAgo.equalsIgnoreCase("Just Now")) {
                    activityPostTimeTV.setText(timeAgo);
                } else {
                    activityPostTimeTV.setText(timeAgo + " ago");
                }
            }
            if (!TextUtils.isEmpty(title)) {
                activityPostToolbar.setTitle(title);
                activityPostTitleTV.setText(title);
            }
            // Fresco decodes the avatar resized to at most 200 by 200 and rotated as its image
            // metadata says. Passing the old controller lets the view reuse it rather than
            // rebuild.
            if (!TextUtils.isEmpty(authorImage)) {
                // load author avatar

                ImageRequest imageRequest = ImageRequestBuilder
                        .newBuilderWithSource(Uri.parse(authorImage))
                        .setResizeOptions(new ResizeOptions(200, 200))
                        .setAutoRotateEnabled(true)
                        .build();
                DraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setImageRequest(imageRequest)
                        .setOldController(activityPostAvatarImage.getController())
                        .build();
                activityPostAvatarImage.setController(controller);

            } else {
                // create default avatar
                activityPostAvatarImage.setImageDrawable(AppUtils.createInitialsDrawable(this, authorName, 0));
            }

            if (!TextUtils.isEmpty(shortDescription)) {
                activityPostDescriptionTV.setText(shortDescription);
                activityPostDescriptionLL.setVisibility(View.VISIBLE);
            } else {
                activityPostDescriptionLL.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(recommend)) {
                activityPostRecommendTV.setText(recommend);
                activityPostRecommendLL.setVisibility(View.VISIBLE);
            } else {
                activityPostRecommendLL.setVisibility(View.GONE);
            }
            // The rating string is parsed as a float; "0" or "0.0" hides the bar like an empty
            // string does, and "3.5" shows three and a half stars.
            if (!TextUtils.isEmpty(rating)) {
                activityPostRatingBar.setVisibility(View.VISIBLE);
                Float ratingValue = Float.parseFloat(rating);
                if (ratingValue == 0) {
                    activityPostRatingBar.setVisibility(View.GONE);
                } else {
                    activityPostRatingBar.setRating(ratingValue);
                }
            } else {
                activityPostRatingBar.setVisibility(View.GONE);
            }
            if (tags != null) {
                if (tags.size() > 0) {
                    activityPostTagsLL.setVisibility(View.VISIBLE);
                    activityPostTagGroup.setTags(tags);
                } else {
                    activityPostTagsLL.setVisibility(View.GONE);
                }
            } else {
                activityPostTagsLL.setVisibility(View.GONE);
            }
            // Wording follows the count: "1" gives "1 Comment", "12" gives "12 Comments".
            if (!TextUtils.isEmpty(commentsCount)) {
                if (commentsCount.equalsIgnoreCase("1")) {
                    activityPostCommentCountTV.setText(commentsCount + " Comment");
                } else {
                    activityPostCommentCountTV.setText(commentsCount + " Comments");
                }
            }

            // set the current like count
            if (likeCount > 0) {
                activityPostLikeCountTV.setText(likeCount + "");
                activityPostLikedRL.setVisibility(View.VISIBLE);
                if (likeCount > 4) {
                    activityPostLikesCountTV.setText(String.format("and %s others liked this post.", likeCount - 4));
                } else {
                    activityPostLikesCountTV.setText("liked this post.");
                }
                // load the users who liked this post
                loadLikedUsers();

            } else if (likeCount == 0) {
                activityPostLikeCountTV.setText(likeCount + "");
                activityPostLikedRL.setVisibility(View.GONE);
            } else {
                activityPostLikedRL.setVisibility(View.GONE);
            }
            // The header image is decoded at up to 800 by 800, larger than the avatars since it
            // fills the top of the screen.
            if (!TextUtils.isEmpty(headerImage)) {
                ImageRequest imageRequest = ImageRequestBuilder
                        .newBuilderWithSource(Uri.parse(headerImage))
                        .setResizeOptions(new ResizeOptions(800, 800))
                        .setAutoRotateEnabled(true)
                        .build();
                DraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setImageRequest(imageRequest)
                        .setOldController(activityPostImage.getController())
                        .build();
                activityPostImage.setController(controller);
            }

            // check if the post is liked by the current user
            if (liked) {
                activityPostLikeIconIV.setImageResource(R.drawable.like_active);
                activityPostLikeFab.setImageResource(R.drawable.like_active);
            } else {
                activityPostLikeIconIV.setImageResource(R.drawable.like_inactive);
                activityPostLikeFab.setImageResource(R.drawable.like_fab);
            }

            // show edit menu item for the post author, known here also for a post opened by id;
            // the menu is built the first time it shows
            if (!TextUtils.isEmpty(authorId) && authorId.equals(PrefsHelper.getString(this, "user_id", ""))) {
                if (activityPostFilterMenu.getVisibility() != View.VISIBLE)
                    createFilterMenu(activityPostFilterMenu);
                activityPostFilterMenu.setVisibility(View.VISIBLE);
            } else {
                activityPostFilterMenu.setVisibility(View.GONE);
            }
            // the author may delete any comment on the post
            if (commentAdapter != null) {
                commentAdapter.setOwnerId(authorId);
            }

            // count a view for this post
            incrementViews();
        }
    }

    /**
     * Sends at most one view per post per device: ids already in the "views" preference list are
     * skipped, and an id is added only after the server's reply parses as a JSON object.
     */
    private void incrementViews() {
        if (TextUtils.isEmpty(postId)) {
            Log.i(logTag, "Post ID is empty!");
        } else {
            // cache post view ids
            final List<String> viewed = PrefsListHelper.loadList(this, "UNRAVEL", "views");
            // This is the same list the callback appends to, so the in-memory copy matches the
            // saved list.
            if (viewed.contains(postId)) {
                Log.i(logTag, "Already viewed post before!");
            } else {
                // viewing post for the first time
                Call<JsonObject> postViewCall = ApiClient.getApiService().recordView(postId);
                postViewCall.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        if (response != null) {
                            if (response.body() != null) {
                                String responseString = response.body().toString();
                                Log.i(logTag, responseString);
                                try {
                                    new JSONObject(responseString);
                                    // add this view-id to prefs list
                                    viewed.add(postId);
                                    // Reached only when the body parsed; a JSONException leaves
                                    // the id uncached, so a later updateUi can send the view
                                    // again.
                                    PrefsListHelper.addItem(PostActivity.this, "UNRAVEL", "views", postId);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        Log.i(logTag, "Error:incrementViews");
                        t.printStackTrace();
                    }
                });
            }
        }
    }

    /**
     * Load users who liked this post using post id
     */
    private void loadLikedUsers() {
        // Asks for likers at offset 0 with pageSize, so at most the first ten are fetched.
        Call<JsonObject> likesCall = ApiClient.getApiService().getPostLikers(postId, offset, pageSize);
        likesCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response != null) {
                    if (response.body() != null) {
                        String responseString = response.body().toString();
                        Log.i(logTag, responseString);
                        JSONObject mainObject;
                        try {
                            mainObject = new JSONObject(responseString);

                            if (mainObject.has("data")) {
                                JSONArray likesArray = mainObject.getJSONArray("data");
                                // clear the existing data
                                likedUsers.clear();

                                for (int i = 0; i < likesArray.length(); i++) {
                                    // Each liker goes in an Address: name in City, profile_image
                                    // in ZipCode and user_id in Street; removeLikeLocally matches
                                    // on Street.
                                    Address likedUser = new Address();
                                    if (likesArray.getJSONObject(i).has("name"))
                                        likedUser.setCity(likesArray.getJSONObject(i).getString("name"));
                                    if (likesArray.getJSONObject(i).has("profile_image"))
                                        likedUser.setZipCode(likesArray.getJSONObject(i).getString("profile_image"));
                                    if (likesArray.getJSONObject(i).has("user_id"))
                                        likedUser.setStreet(likesArray.getJSONObject(i).getString("user_id"));
                                    likedUsers.add(likedUser);
                                }
                                // show the avatars of the users who liked
                                showLikedAvatars(likedUsers);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.i(logTag, "Error:getUsersWhoLikedPost");
                t.printStackTrace();
            }
        });
    }

    /**
     * Load the avatars of up to four users who liked the post
     * using list data
     *
     * @param users users who liked the post
     */
    private void showLikedAvatars(List<Address> users) {
        // The caption repeats the rule used in updateUi, since this method also runs after local
        // like and unlike changes that move likeCount.
        if (users.size() > 0) {
            activityPostLikedRL.setVisibility(View.VISIBLE);
            if (likeCount > 4) {
                activityPostLikesCountTV.setText(String.format("and %s others liked this post.", likeCount - 4));
            } else {
                activityPostLikesCountTV.setText("liked this post.");
            }
        } else {
            activityPostLikedRL.setVisibility(View.GONE);
        }
        SimpleDraweeView avatar = null;
        // Only the likers' avatars show: all four are hidden, then one is shown for each liker.
        for (SimpleDraweeView view : new SimpleDraweeView[]{activityPostLikedAvatarOne, activityPostLikedAvatarTwo, activityPostAvatarThree, activityPostAvatarFour})
            view.setVisibility(View.GONE);
        // Entries 0 to 3 map in order onto the four avatar views; later entries have none.
        for (int i = 0; i < users.size() && i < 4; i++) {
            if (i == 0) {
                avatar = activityPostLikedAvatarOne;
            } else if (i == 1) {
                avatar = activityPostLikedAvatarTwo;
            } else if (i == 2) {
                avatar = activityPostAvatarThree;
            } else if (i == 3) {
                avatar = activityPostAvatarFour;
            }
            avatar.setVisibility(View.VISIBLE);

            // An empty image URL falls back to an initials drawable built from the liker's name,
            // stored in City.
            if (!TextUtils.isEmpty(users.get(i).getZipCode())) {
                // load user profile avatar
                ImageRequest imageRequest = ImageRequestBuilder
                        .newBuilderWithSource(Uri.parse(users.get(i).getZipCode()))
                        .setResizeOptions(new ResizeOptions(200, 200))
                        .setAutoRotateEnabled(true)
                        .build();
                DraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setImageRequest(imageRequest)
                        .setOldController(avatar.getController())
                        .build();
                avatar.setController(controller);
            } else {
                // create default avatar
                avatar.setImageDrawable(AppUtils.createInitialsDrawable(this, users.get(i).getCity(), 0));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The edit screen reports back here. RESULT_OK with reload true fetches the post and the
        // comments again from offset 0, which clears the list first.
        if (requestCode == editRequestCode) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    if (data.hasExtra("reload")) {
                        if (data.getBooleanExtra("reload", false)) {
                            // reload to see updated changes
                            refreshPost(false);

                            // load comments data
                            loadComments(offset);
                        }
                    }
                }

            } else if (resultCode == RESULT_CANCELED) {
                // pass the reload parameter up the chain
                Intent result = new Intent();
                result.putExtra("reload", true);
                setResult(RESULT_OK, result);
                finish();
            }
        }
    }

    private void refreshPost(boolean updateRequired) {
        Log.i(logTag, "Refreshing Post");

        // With an empty postId no request is sent, so the screen keeps whatever updateUi already
        // showed.
        if (!TextUtils.isEmpty(postId)) {
            Call<JsonObject> postCall = ApiClient.getApiService().getPost(postId);
            postCall.enqueue(new Callback<JsonObject>() {

                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    if (response != null) {
                        if (response.body() != null) {
                            String responseString = response.body().toString();
                            Log.i(logTag, responseString);
                            JSONObject mainObject;
                            try {
                                mainObject = new JSONObject(responseString);
                                if (mainObject.has("data")) {
                                    // The post is read from the first element of the "data" array;
                                    // an empty one means the post is gone, and the screen closes.
                                    if (mainObject.getJSONArray("data").length() == 0) {
                                        Toast.makeText(PostActivity.this, "Post no longer available!", Toast.LENGTH_SHORT).show();
                                        finish();
                                        return;
                                    }
                                    JSONObject postObject = mainObject.getJSONArray("data").getJSONObject(0);
                                    // applyPostJson fills the Trip and calls updateUi, which may
                                    // finish the screen if the post is not active.
                                    applyPostJson(postObject);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    Log.i(logTag, "Error:getSinglePost");
                    t.printStackTrace();
                }
            });
        }
    }

    /**
     * Parse the post json and apply the values to post object & ui
     *
     * @param postObject post json from the server
     */
    private void applyPostJson(JSONObject postObject) {
        // Each key is copied only when present, so missing keys keep the Trip's earlier values. A
        // JSONException stops the copying at that key but updateUi still runs with what was set.
        Log.i(logTag, "Post loaded");
        try {
            if (postObject.has("author_id"))
                post.setOpening(postObject.getString("author_id"));
            if (postObject.has("author_name"))
                post.setId(postObject.getString("author_name"));
            if (postObject.has("author_image"))
                post.setWebsite(postObject.getString("author_image"));
            if (postObject.has("title"))
                post.setOwnerName(postObject.getString("title"));
            if (postObject.has("body"))
                post.setCity(postObject.getString("body"));
            // "active" and "draft" are compared with "1", so any other value, "true" included,
            // gives false.
            if (postObject.has("active"))
                post.setFeatured(postObject.getString("active").equals("1"));
            if (postObject.has("created_at"))
                post.setCreatedAt(AppUtils.parseDate(postObject.getString("created_at")));
            if (postObject.has("header_image"))
                post.setPostalCode(postObject.getString("header_image"));
            if (postObject.has("post_id"))
                post.setStreet(postObject.getString("post_id"));
            if (postObject.has("rating"))
                post.setName(postObject.getString("rating"));
            if (postObject.has("recommend"))
                post.setSummary(postObject.getString("recommend"));
            if (postObject.has("short_description"))
                post.setPhone(postObject.getString("short_description"));
            if (postObject.has("location"))
                post.setEmail(postObject.getString("location"));
            if (postObject.has("author_email"))
                post.setRegion(postObject.getString("author_email"));
            // Tags arrive as one string and are split into a list by AppUtils.parseStringList.
            if (postObject.has("tags"))
                post.setTags(AppUtils.parseStringList(postObject.getString("tags")));
            if (postObject.has("draft"))
                post.setVisible(postObject.getString("draft").equals("1"));
            if (postObject.has("likes_count"))
                post.setSlug(postObject.getString("likes_count"));
            if (postObject.has("comments_count"))
                post.setCaption(postObject.getString("comments_count"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        updateUi();
    }

    /**
     * Shows the loader, and on offset 0 empties the shared list so a reload does not duplicate
     * comments. The request is async: the list returned is the shared one as it stands now, and
     * comments fill in when the response arrives.
     */
    private List<Place> loadComments(int offset) {
        activityPostCommentsLoader.setVisibility(View.VISIBLE);
        if (offset == 0) {
            comments.clear();
        }
        Call<JsonObject> commentsCall = ApiClient.getApiService().getComments(postId, offset, pageSize);
        commentsCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // The loader hides on any reply, even one without a body, and also in onFailure,
                // so it cannot stay visible after the call ends.
                activityPostCommentsLoader.setVisibility(View.GONE);
                if (response != null) {
                    if (response.body() != null) {
                        String responseString = response.body().toString();
                        Log.i(logTag, responseString);
                        JSONObject mainObject;

                        try {
                            mainObject = new JSONObject(responseString);
                            if (mainObject.has("data")) {
                                JSONArray dataArray = mainObject.getJSONArray("data");
                                parseComments(dataArray);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // show no comments caption
                    if (comments.size() == 0) {
                        activityPostNoCommentsTV.setVisibility(View.VISIBLE);
                    } else {
                        activityPostNoCommentsTV.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.i(logTag, "Error:getComments");
                t.printStackTrace();
                activityPostCommentsLoader.setVisibility(View.GONE);
            }
        });
        return comments;
    }

    /**
     * Parsing comments json
     *
     * @param dataArray comments json array
     */
    private void parseComments(JSONArray dataArray) {
        // Each comment is kept in a Place: id in Id, user_id in Description, name in Address,
        // profile_image in ImageUrl, content in Name and created in Website. A bad entry stops the
        // loop, but earlier entries stay added.
        try {
            for (int i = 0; i < dataArray.length(); i++) {
                Place comment = new Place();
                if (dataArray.getJSONObject(i).has("id"))
                    comment.setId(dataArray.getJSONObject(i).getString("id"));
                if (dataArray.getJSONObject(i).has("user_id"))
                    comment.setDescription(dataArray.getJSONObject(i).getString("user_id"));
                if (dataArray.getJSONObject(i).has("name"))
                    comment.setAddress(dataArray.getJSONObject(i).getString("name"));
                if (dataArray.getJSONObject(i).has("profile_image"))
                    comment.setImageUrl(dataArray.getJSONObject(i).getString("profile_image"));
                if (dataArray.getJSONObject(i).has("content"))
                    comment.setName(dataArray.getJSONObject(i).getString("content"));
                if (dataArray.getJSONObject(i).has("created"))
                    comment.setWebsite(dataArray.getJSONObject(i).getString("created"));

                comments.add(comment);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // fill the ui
        if (commentAdapter != null) {
            commentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Also called from onCreate for the "comment" extra; logged-out users go to the login screen
     * instead.
     */
    @OnClick(R.id.activity_post_add_comment_RL)
    public void addComment() {
        // open the add comment screen
        if (PrefsHelper.getBoolean(this, "logged_in", false)) {
            Intent addCommentIntent = new Intent(PostActivity.this, AddCommentActivity.class);
            addCommentIntent.putExtra("postId", postId);
            startActivity(addCommentIntent);
        } else {
            Intent signUpIntent = new Intent(this, LogInActivity.class);
            startActivity(signUpIntent);
        }
    }

    @OnClick(R.id.activity_post_author_RL)
    public void openUserProfile() {
        Intent profileActivityIntent = new Intent(PostActivity.this, ProfileActivity.class);
        profileActivityIntent.putExtra("type", "userprofile");
        // authorId is "" until the post data has been applied, so a tap before then passes an
        // empty id.
        profileActivityIntent.putExtra("userId", authorId);
        startActivity(profileActivityIntent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            // The toolbar's up arrow acts as back; any other item goes to the superclass.
            case android.R.id.home:
                onBackPressed();
                handled = true;
                break;
        }
        if (!handled) {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * Both the floating button and the like row lead here; logged-out users are sent to log in
     * instead of liking.
     */
    @OnClick({R.id.activity_post_like_fab, R.id.activity_post_like_LL})
    public void likeOrUnlikePost() {
        if (PrefsHelper.getBoolean(this, "logged_in", false)) {
            if (liked) {
                unlikePost();
            } else {
                likePost();
            }
        } else {
            Intent signUpIntent = new Intent(this, LogInActivity.class);
            startActivity(signUpIntent);
        }
    }

    /**
     * Adds a like locally and avoids server delay.
     * Also caches the postid in preference list.
     * It will be removed from cache on a dislike.
     */
    private void addLikeLocally() {

        // Changes the count, icons, likers and the liked-id cache right away, before the server
        // confirms; removeLikeLocally reverses each of these steps.
        likeCount++;
        activityPostLikeFab.setImageResource(R.drawable.like_active);
        activityPostLikeIconIV.setImageResource(R.drawable.like_active);
        // Guards the displayed number against a negative count: the text changes only while
        // likeCount is 0 or more.
        if (likeCount >= 0) {
            activityPostLikeCountTV.setText(likeCount + "");
        }
        // add a like avatar
        Address likedUser = new Address();
        likedUser.setStreet(PrefsHelper.getString(this, "user_id", ""));
        likedUser.setCity(PrefsHelper.getString(this, "name", ""));
        likedUser.setZipCode(PrefsHelper.getString(this, "profile_image", ""));
        likedUsers.add(likedUser);
        showLikedAvatars(likedUsers);

        // cache the postId
        likeIds.add(post.getStreet());
        PrefsListHelper.addItem(this, "UNRAVEL", "likes", post.getStreet());
    }

    /**
     * Makes api call to like a post
     */
    private void likePost() {

        // The button stays disabled until the server answers, so repeated taps cannot send
        // overlapping like requests from it.
        activityPostLikeFab.setEnabled(false);

        addLikeLocally();

        String userId = PrefsHelper.getString(this, "user_id", "");
        Call<JsonObject> likeCall = ApiClient.getApiService().createLike(userId, postId);
        likeCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                activityPostLikeFab.setEnabled(true);
                if (response != null) {
                    if (response.body() != null) {
                        String responseString = response.body().toString();
                        Log.i(logTag, responseString);
                        JSONObject mainObject;
                        try {
                            mainObject = new JSONObject(responseString);
                            // A reply whose success is false undoes the local like; a reply
                            // without "success" leaves the local like and the liked flag as they
                            // are.
                            if (mainObject.has("success")) {
                                if (mainObject.getBoolean("success")) {
                                    liked = true;
                                } else {
                                    // indicates some issue happened while liking a post
                                    liked = false;
                                    // decrement like count
                                    removeLikeLocally();

                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.i(logTag, "Error:likePost");
                t.printStackTrace();
                // decrement like count
                removeLikeLocally();

                liked = false;
                activityPostLikeFab.setEnabled(true);
            }
        });
    }

    private void removeLikeLocally() {
        likeCount--;
        activityPostLikeFab.setImageResource(R.drawable.like_fab);
        activityPostLikeIconIV.setImageResource(R.drawable.like_inactive);
        if (likeCount >= 0) {
            activityPostLikeCountTV.setText(likeCount + "");
        }

        // remove the current user like avatar
        for (int i = 0; i < likedUsers.size(); i++) {
            if (likedUsers.get(i).getStreet().equalsIgnoreCase(PrefsHelper.getString(this, "user_id", ""))) {
                likedUsers.remove(i);
            }
        }
        showLikedAvatars(likedUsers);

        // remove id from cache entry
        likeIds.remove(post.getStreet());
        PrefsListHelper.removeItem(this, "UNRAVEL", "likes", post.getStreet());
    }

    /**
     * Mirrors likePost: the like is removed on screen first and restored by addLikeLocally if the
     * server reports failure or the call fails.
     */
    private void unlikePost() {
        activityPostLikeFab.setEnabled(false);
        removeLikeLocally();

        String userId = PrefsHelper.getString(this, "user_id", "");
        Call<JsonObject> unlikeCall = ApiClient.getApiService().deleteLike(userId, postId);
        unlikeCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                activityPostLikeFab.setEnabled(true);
                if (response != null) {
                    if (response.body() != null) {
                        String responseString = response.body().toString();
                        Log.i(logTag, responseString);
                        JSONObject mainObject;
                        try {
                            mainObject = new JSONObject(responseString);
                            if (mainObject.has("success")) {
                                if (mainObject.getBoolean("success")) {
                                    liked = false;
                                } else {
                                    // indicates some issue happened while disliking a post
                                    liked = true;
                                    // increment the like count and avatar
                                    addLikeLocally();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.i(logTag, "Error:unlikePost");
                t.printStackTrace();
                // increment the like count and avatar
                addLikeLocally();

                liked = true;
                activityPostLikeFab.setEnabled(true);
            }
        });
    }

    @Override
    public void loadLikedItems() {
        // Replaces likeIds with the saved "likes" list rather than merging, so the list always
        // matches what is stored.
        likeIds = PrefsListHelper.loadList(this, "UNRAVEL", "likes");
    }
}
