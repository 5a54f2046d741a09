/*
 * Connects the post screen's layout to a PostActivity. The constructor finds thirty-nine views by
 * resource id, stores each one in a field of the activity, and attaches tap handlers to four of
 * them that call three activity methods. The like button and the like row both lead to
 * likeOrUnlikePost, the author row leads to openUserProfile, and the add-comment row leads to
 * addComment. unbind undoes both halves: it nulls every field and then detaches the four handlers
 * through the views this binding kept. It is meant to run once after the constructor, and a second
 * call throws.
 */
package com.codemybrainsout.travelguide.activity;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatRatingBar;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.codemybrainsout.travelguide.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.linroid.filtermenu.library.FilterMenuLayout;

import me.gujun.android.taggroup.TagGroup;

/**
 * Binds the post screen's views into the target. It also wires four click listeners, whose views
 * it keeps so unbind can detach them.
 */
public class PostActivity_ViewBinding<T extends PostActivity> implements Unbinder {
  /**
   * Set in the constructor and cleared last in unbind. The null check in unbind relies on it.
   */
  protected T target;

  /**
   * The author row is kept apart from target's field because unbind nulls that field before it
   * detaches this row's handler.
   */
  private View authorView;

  /**
   * The add-comment row, held for the same reason as authorView.
   */
  private View addCommentView;

  /**
   * The like row, one of the two views whose taps call likeOrUnlikePost.
   */
  private View likeView;

  /**
   * The floating like button, the other view that calls likeOrUnlikePost. It is bound before every
   * other view.
   */
  private View likeFabView;

  /**
   * target is final so the anonymous listeners below can capture it. They call it directly rather
   * than through this.target, so clearing that field alone would not cut them off.
   */
  public PostActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for each of the four clickable views. Each time it is set by findRequiredView, stored
    // in a field, and then given its listener.
    View view;
    // The plain lookup keeps the result as a View for the listener and for likeFabView. castView
    // then checks that it is a FloatingActionButton before it goes into the field. The text names
    // both the field and the method, so an error for a missing id points at both.
    view = Utils.findRequiredView(source, R.id.activity_post_like_fab, "field 'activityPostLikeFab' and method 'likeOrUnlikePost'");
    target.activityPostLikeFab = Utils.castView(view, R.id.activity_post_like_fab, "field 'activityPostLikeFab'", FloatingActionButton.class);
    likeFabView = view;
    // A tap on the button goes to the activity's like toggle. The like row bound at the end does
    // the same, so both views stay tied to one method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.likeOrUnlikePost();
      }
    });
    // The next eighteen views get a field but no listener. A missing one fails here with an
    // exception naming its field.
    target.activityPostToolbar = Utils.findRequiredViewAsType(source, R.id.activity_post_toolbar, "field 'activityPostToolbar'", Toolbar.class);
    target.activityPostAppBarLayout = Utils.findRequiredViewAsType(source, R.id.activity_post_app_bar_layout, "field 'activityPostAppBarLayout'", AppBarLayout.class);
    target.activityPostImage = Utils.findRequiredViewAsType(source, R.id.activity_post_image, "field 'activityPostImage'", SimpleDraweeView.class);
    target.activityPostLikesTV = Utils.findRequiredViewAsType(source, R.id.activity_post_likes_TV, "field 'activityPostLikesTV'", TextView.class);
    target.activityPostLocationTV = Utils.findRequiredViewAsType(source, R.id.activity_post_location_TV, "field 'activityPostLocationTV'", TextView.class);
    target.activityPostTimeTV = Utils.findRequiredViewAsType(source, R.id.activity_post_time_TV, "field 'activityPostTimeTV'", TextView.class);
    target.activityPostBodyTV = Utils.findRequiredViewAsType(source, R.id.activity_post_body_TV, "field 'activityPostBodyTV'", TextView.class);
    target.activityPostBodyLL = Utils.findRequiredViewAsType(source, R.id.activity_post_body_LL, "field 'activityPostBodyLL'", LinearLayout.class);
    target.activityPostDescriptionTV = Utils.findRequiredViewAsType(source, R.id.activity_post_description_TV, "field 'activityPostDescriptionTV'", TextView.class);
    target.activityPostDescriptionLL = Utils.findRequiredViewAsType(source, R.id.activity_post_description_LL, "field 'activityPostDescriptionLL'", LinearLayout.class);
    target.activityPostRecommendTV = Utils.findRequiredViewAsType(source, R.id.activity_post_recommend_TV, "field 'activityPostRecommendTV'", TextView.class);
    target.activityPostRecommendLL = Utils.findRequiredViewAsType(source, R.id.activity_post_recommend_LL, "field 'activityPostRecommendLL'", LinearLayout.class);
    target.activityPostTagGroup = Utils.findRequiredViewAsType(source, R.id.activity_post_tag_group, "field 'activityPostTagGroup'", TagGroup.class);
    target.activityPostTagsLL = Utils.findRequiredViewAsType(source, R.id.activity_post_tags_LL, "field 'activityPostTagsLL'", LinearLayout.class);
    target.activityPostAvatarImage = Utils.findRequiredViewAsType(source, R.id.activity_post_avatar_image, "field 'activityPostAvatarImage'", SimpleDraweeView.class);
    target.activityPostRatingBar = Utils.findRequiredViewAsType(source, R.id.activity_post_rating_bar, "field 'activityPostRatingBar'", AppCompatRatingBar.class);
    target.activityPostAuthorNameTV = Utils.findRequiredViewAsType(source, R.id.activity_post_author_name_TV, "field 'activityPostAuthorNameTV'", TextView.class);
    target.activityPostAuthorUsernameTV = Utils.findRequiredViewAsType(source, R.id.activity_post_author_username_TV, "field 'activityPostAuthorUsernameTV'", TextView.class);
    // The author row follows the same three steps as the like button, but its taps call
    // openUserProfile.
    view = Utils.findRequiredView(source, R.id.activity_post_author_RL, "field 'activityPostAuthorRL' and method 'openUserProfile'");
    target.activityPostAuthorRL = Utils.castView(view, R.id.activity_post_author_RL, "field 'activityPostAuthorRL'", RelativeLayout.class);
    authorView = view;
    // Debouncing drops a further tap that arrives before the first has been handled on the main
    // thread, so a double tap opens the profile only once. This applies across all four listeners
    // here.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openUserProfile();
      }
    });
    // Plain lookups resume here for the avatar views, their enclosing rows and the count text
    // views.
    target.activityPostLikedAvatarOne = Utils.findRequiredViewAsType(source, R.id.activity_post_liked_avatar_one, "field 'activityPostLikedAvatarOne'", SimpleDraweeView.class);
    target.activityPostLikedAvatarTwo = Utils.findRequiredViewAsType(source, R.id.activity_post_liked_avatar_two, "field 'activityPostLikedAvatarTwo'", SimpleDraweeView.class);
    target.activityPostAvatarThree = Utils.findRequiredViewAsType(source, R.id.activity_post_avatar_three, "field 'activityPostAvatarThree'", SimpleDraweeView.class);
    target.activityPostAvatarFour = Utils.findRequiredViewAsType(source, R.id.activity_post_avatar_four, "field 'activityPostAvatarFour'", SimpleDraweeView.class);
    target.activityPostLikedAvatarsRL = Utils.findRequiredViewAsType(source, R.id.activity_post_liked_avatars_RL, "field 'activityPostLikedAvatarsRL'", RelativeLayout.class);
    target.activityPostLikesCountTV = Utils.findRequiredViewAsType(source, R.id.activity_post_likes_count_TV, "field 'activityPostLikesCountTV'", TextView.class);
    target.activityPostLikedRL = Utils.findRequiredViewAsType(source, R.id.activity_post_liked_RL, "field 'activityPostLikedRL'", RelativeLayout.class);
    target.activityPostCommentCountTV = Utils.findRequiredViewAsType(source, R.id.activity_post_comment_count_TV, "field 'activityPostCommentCountTV'", TextView.class);
    // The add-comment row is bound like the author row and sends its taps to addComment.
    view = Utils.findRequiredView(source, R.id.activity_post_add_comment_RL, "field 'activityPostAddCommentRL' and method 'addComment'");
    target.activityPostAddCommentRL = Utils.castView(view, R.id.activity_post_add_comment_RL, "field 'activityPostAddCommentRL'", RelativeLayout.class);
    addCommentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addComment();
      }
    });
    // The comment list, the progress bar and the no-comments text are bound without listeners. So
    // are the scroll container, the filter menu and the root coordinator after them.
    target.activityPostCommentsRV = Utils.findRequiredViewAsType(source, R.id.activity_post_comments_RV, "field 'activityPostCommentsRV'", RecyclerView.class);
    target.activityPostCommentsLoader = Utils.findRequiredViewAsType(source, R.id.activity_post_comments_loader, "field 'activityPostCommentsLoader'", ProgressBar.class);
    target.activityPostNoCommentsTV = Utils.findRequiredViewAsType(source, R.id.activity_post_no_comments_TV, "field 'activityPostNoCommentsTV'", TextView.class);
    target.activityPostNestedScrollview = Utils.findRequiredViewAsType(source, R.id.activity_post_nested_scrollview, "field 'activityPostNestedScrollview'", NestedScrollView.class);
    target.activityPostFilterMenu = Utils.findRequiredViewAsType(source, R.id.activity_post_filter_menu, "field 'activityPostFilterMenu'", FilterMenuLayout.class);
    target.activityPost = Utils.findRequiredViewAsType(source, R.id.activity_post, "field 'activityPost'", CoordinatorLayout.class);
    target.activityPostTitleTV = Utils.findRequiredViewAsType(source, R.id.activity_post_title_TV, "field 'activityPostTitleTV'", TextView.class);
    target.activityPostLikeIconIV = Utils.findRequiredViewAsType(source, R.id.activity_post_like_icon_IV, "field 'activityPostLikeIconIV'", ImageView.class);
    target.activityPostLikeCountTV = Utils.findRequiredViewAsType(source, R.id.activity_post_like_count_TV, "field 'activityPostLikeCountTV'", TextView.class);
    // The like row is bound last. Like the floating button, it calls likeOrUnlikePost, so either
    // view toggles the same like.
    view = Utils.findRequiredView(source, R.id.activity_post_like_LL, "field 'activityPostLikeLL' and method 'likeOrUnlikePost'");
    target.activityPostLikeLL = Utils.castView(view, R.id.activity_post_like_LL, "field 'activityPostLikeLL'", LinearLayout.class);
    likeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.likeOrUnlikePost();
      }
    });
  }

  @Override
  public void unbind() {
    // A local copy, so the check and all thirty-nine assignments read one reference.
    T target = this.target;
    // A second unbind throws. The four view fields below would otherwise already be null and fail
    // on setOnClickListener.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // The fields are cleared in the same order the constructor filled them. After this, any
    // activity code that reads one of them gets null.
    target.activityPostLikeFab = null;
    target.activityPostToolbar = null;
    target.activityPostAppBarLayout = null;
    target.activityPostImage = null;
    target.activityPostLikesTV = null;
    target.activityPostLocationTV = null;
    target.activityPostTimeTV = null;
    target.activityPostBodyTV = null;
    target.activityPostBodyLL = null;
    target.activityPostDescriptionTV = null;
    target.activityPostDescriptionLL = null;
    target.activityPostRecommendTV = null;
    target.activityPostRecommendLL = null;
    target.activityPostTagGroup = null;
    target.activityPostTagsLL = null;
    target.activityPostAvatarImage = null;
    target.activityPostRatingBar = null;
    target.activityPostAuthorNameTV = null;
    target.activityPostAuthorUsernameTV = null;
    target.activityPostAuthorRL = null;
    target.activityPostLikedAvatarOne = null;
    target.activityPostLikedAvatarTwo = null;
    target.activityPostAvatarThree = null;
    target.activityPostAvatarFour = null;
    target.activityPostLikedAvatarsRL = null;
    target.activityPostLikesCountTV = null;
    target.activityPostLikedRL = null;
    target.activityPostCommentCountTV = null;
    target.activityPostAddCommentRL = null;
    target.activityPostCommentsRV = null;
    target.activityPostCommentsLoader = null;
    target.activityPostNoCommentsTV = null;
    target.activityPostNestedScrollview = null;
    target.activityPostFilterMenu = null;
    target.activityPost = null;
    target.activityPostTitleTV = null;
    target.activityPostLikeIconIV = null;
    target.activityPostLikeCountTV = null;
    target.activityPostLikeLL = null;

    // Each listener holds the target, so detaching it drops the path from the view back to the
    // activity. No null check is needed, because these four fields are always set by the
    // constructor and are cleared only here.
    authorView.setOnClickListener(null);
    // Each stored view is dropped right after its handler is detached, so this binding ends up
    // holding no part of the screen.
    authorView = null;
    addCommentView.setOnClickListener(null);
    addCommentView = null;
    likeView.setOnClickListener(null);
    likeView = null;
    likeFabView.setOnClickListener(null);
    likeFabView = null;

    // Cleared last, after the listeners are gone, so the binding keeps no reference to the
    // activity and a repeat call hits the check above.
    this.target = null;
  }
}
