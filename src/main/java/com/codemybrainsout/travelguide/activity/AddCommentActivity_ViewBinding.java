/*
 * Connects an AddCommentActivity to its layout. The constructor stores five looked-up views in the
 * activity's fields and routes clicks on the cancel and publish rows to cancel and createComment.
 * unbind nulls the fields, removes both listeners, and may run only once.
 */
package com.codemybrainsout.travelguide.activity;

import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.codemybrainsout.travelguide.R;

public class AddCommentActivity_ViewBinding<T extends AddCommentActivity> implements Unbinder {
  protected T target;

  /**
   * The cancel and publish views are held here only so unbind can detach their listeners.
   */
  private View viewCancel;

  private View viewPublish;

  public AddCommentActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView and castView are used instead of findRequiredViewAsType because the plain
    // view is also needed to attach the listener. The description names both the field and the
    // method for the exception raised if the id is missing.
    view = Utils.findRequiredView(source, R.id.activity_add_comment_cancel, "field 'activityAddCommentCancel' and method 'cancel'");
    target.activityAddCommentCancel = Utils.castView(view, R.id.activity_add_comment_cancel, "field 'activityAddCommentCancel'", LinearLayout.class);
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_add_comment_publish, "field 'activityAddCommentPublish' and method 'createComment'");
    target.activityAddCommentPublish = Utils.castView(view, R.id.activity_add_comment_publish, "field 'activityAddCommentPublish'", LinearLayout.class);
    viewPublish = view;
    // A rapid second tap on publish is dropped while the first is handled, so one tap leads to one
    // createComment call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.createComment();
      }
    });
    target.activityAddCommentAppBar = Utils.findRequiredViewAsType(source, R.id.activity_add_comment_app_bar, "field 'activityAddCommentAppBar'", AppBarLayout.class);
    target.activityAddCommentEdittext = Utils.findRequiredViewAsType(source, R.id.activity_add_comment_edittext, "field 'activityAddCommentEdittext'", AppCompatEditText.class);
    target.activityAddComment = Utils.findRequiredViewAsType(source, R.id.activity_add_comment, "field 'activityAddComment'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The first unbind clears target, so a repeat call throws here before touching any view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.activityAddCommentCancel = null;
    target.activityAddCommentPublish = null;
    target.activityAddCommentAppBar = null;
    target.activityAddCommentEdittext = null;
    target.activityAddComment = null;

    viewCancel.setOnClickListener(null);
    viewCancel = null;
    viewPublish.setOnClickListener(null);
    viewPublish = null;

    this.target = null;
  }
}
