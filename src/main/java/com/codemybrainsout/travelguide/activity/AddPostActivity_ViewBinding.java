/*
 * Connects an AddPostActivity to its layout. The constructor looks up nineteen views by id, checks
 * each one's type and stores it in the matching field of the activity. Two of them also get click
 * handlers: the post image forwards to dialogChooseFrom, and the create-post button forwards to
 * onClickCreateTaskButton. unbind nulls every field, detaches both handlers and clears the target,
 * so a binding can be unbound only once.
 */
package com.codemybrainsout.travelguide.activity;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatRatingBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.codemybrainsout.travelguide.R;
import com.codemybrainsout.travelguide.ui.BottomButton;
import com.facebook.drawee.view.SimpleDraweeView;

import me.gujun.android.taggroup.TagGroup;

public class AddPostActivity_ViewBinding<T extends AddPostActivity> implements Unbinder {
  protected T target;

  /**
   * The image view is kept so unbind can detach its click handler.
   */
  private View viewImage;

  /**
   * The create-post button is kept for the same reason.
   */
  private View viewCreatePostButton;

  public AddPostActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each description string names the field, plus the method for clickable views. It appears in
    // the exception raised when the layout lacks the id or the view has another type. A layout
    // missing any of these nineteen ids makes the constructor throw.
    target.activityAddPostToolbar = Utils.findRequiredViewAsType(source, R.id.activity_add_post_toolbar, "field 'activityAddPostToolbar'", Toolbar.class);
    target.activityAddPostAppbarLayout = Utils.findRequiredViewAsType(source, R.id.activity_add_post_appbar_layout, "field 'activityAddPostAppbarLayout'", AppBarLayout.class);
    // The post image is a Fresco SimpleDraweeView that also acts as a button.
    view = Utils.findRequiredView(source, R.id.activity_add_post_IV, "field 'activityAddPostIV' and method 'dialogChooseFrom'");
    target.activityAddPostIV = Utils.castView(view, R.id.activity_add_post_IV, "field 'activityAddPostIV'", SimpleDraweeView.class);
    viewImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dialogChooseFrom();
      }
    });
    // Text inputs come in pairs of an edit field and the TextInputLayout that wraps it, for title,
    // location, body, description and recommend. The location field is an auto-complete view.
    target.activityAddPostTitleET = Utils.findRequiredViewAsType(source, R.id.activity_add_post_title_ET, "field 'activityAddPostTitleET'", AppCompatEditText.class);
    target.activityAddPostTitleTIL = Utils.findRequiredViewAsType(source, R.id.activity_add_post_title_TIL, "field 'activityAddPostTitleTIL'", TextInputLayout.class);
    target.activityAddPostLocationET = Utils.findRequiredViewAsType(source, R.id.activity_add_post_location_ET, "field 'activityAddPostLocationET'", AppCompatAutoCompleteTextView.class);
    target.activityAddPostLocationTIL = Utils.findRequiredViewAsType(source, R.id.activity_add_post_location_TIL, "field 'activityAddPostLocationTIL'", TextInputLayout.class);
    target.activityAddPostBodyET = Utils.findRequiredViewAsType(source, R.id.activity_add_post_body_ET, "field 'activityAddPostBodyET'", AppCompatEditText.class);
    target.activityAddPostBodyTIL = Utils.findRequiredViewAsType(source, R.id.activity_add_post_body_TIL, "field 'activityAddPostBodyTIL'", TextInputLayout.class);
    target.activityAddPostDescriptionET = Utils.findRequiredViewAsType(source, R.id.activity_add_post_description_ET, "field 'activityAddPostDescriptionET'", AppCompatEditText.class);
    target.activityAddPostDescriptionTIL = Utils.findRequiredViewAsType(source, R.id.activity_add_post_description_TIL, "field 'activityAddPostDescriptionTIL'", TextInputLayout.class);
    target.activityAddPostRecommendET = Utils.findRequiredViewAsType(source, R.id.activity_add_post_recommend_ET, "field 'activityAddPostRecommendET'", AppCompatEditText.class);
    target.activityAddPostRecommendTIL = Utils.findRequiredViewAsType(source, R.id.activity_add_post_recommend_TIL, "field 'activityAddPostRecommendTIL'", TextInputLayout.class);
    target.activityAddPostTagGroup = Utils.findRequiredViewAsType(source, R.id.activity_add_post_tag_group, "field 'activityAddPostTagGroup'", TagGroup.class);
    target.activityAddPostPostRatingBar = Utils.findRequiredViewAsType(source, R.id.activity_add_post_post_rating_bar, "field 'activityAddPostPostRatingBar'", AppCompatRatingBar.class);
    // The add-images icon is bound as a field only; no click handler is attached here.
    target.activityAddPostAddImagesIV = Utils.findRequiredViewAsType(source, R.id.activity_add_post_add_images_IV, "field 'activityAddPostAddImagesIV'", ImageView.class);
    target.activityAddPostNestedScrollview = Utils.findRequiredViewAsType(source, R.id.activity_add_post_nested_scrollview, "field 'activityAddPostNestedScrollview'", NestedScrollView.class);
    // The button is the app's own BottomButton, so the cast checks for that class rather than a
    // plain View.
    view = Utils.findRequiredView(source, R.id.activity_add_post_create_post_button, "field 'activityAddPostCreatePostButton' and method 'onClickCreateTaskButton'");
    target.activityAddPostCreatePostButton = Utils.castView(view, R.id.activity_add_post_create_post_button, "field 'activityAddPostCreatePostButton'", BottomButton.class);
    viewCreatePostButton = view;
    // Debouncing drops further taps until the current one has been handled, so a quick double tap
    // calls onClickCreateTaskButton once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCreateTaskButton();
      }
    });
    target.activityAddPost = Utils.findRequiredViewAsType(source, R.id.activity_add_post, "field 'activityAddPost'", CoordinatorLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The target is null after a first unbind, so a repeat call throws here before touching any
    // view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.activityAddPostToolbar = null;
    target.activityAddPostAppbarLayout = null;
    target.activityAddPostIV = null;
    target.activityAddPostTitleET = null;
    target.activityAddPostTitleTIL = null;
    target.activityAddPostLocationET = null;
    target.activityAddPostLocationTIL = null;
    target.activityAddPostBodyET = null;
    target.activityAddPostBodyTIL = null;
    target.activityAddPostDescriptionET = null;
    target.activityAddPostDescriptionTIL = null;
    target.activityAddPostRecommendET = null;
    target.activityAddPostRecommendTIL = null;
    target.activityAddPostTagGroup = null;
    target.activityAddPostPostRatingBar = null;
    target.activityAddPostAddImagesIV = null;
    target.activityAddPostNestedScrollview = null;
    target.activityAddPostCreatePostButton = null;
    target.activityAddPost = null;

    // Listeners are removed after the target's fields are nulled. This works because the held
    // views are used rather than those fields, which is why this class keeps them.
    viewImage.setOnClickListener(null);
    viewImage = null;
    viewCreatePostButton.setOnClickListener(null);
    viewCreatePostButton = null;

    // Clearing the target is what the check above relies on to catch a second call.
    this.target = null;
  }
}
