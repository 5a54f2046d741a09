/*
 * Connects a ReviewActivity to its layout. The constructor finds each view by id, stores it in the
 * matching activity field, and sends clicks on the submit view to submitReview. unbind undoes all
 * of this and may be called only once; afterwards the activity's view fields are null.
 */
package com.codemybrainsout.travelguide.activity;

import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatRatingBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.codemybrainsout.travelguide.R;

public class ReviewActivity_ViewBinding<T extends ReviewActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can detach the click listener, which holds a reference to the target.
   */
  private View submitView;

  public ReviewActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup throws an exception naming the field if the view is missing from source or is
    // not of the given type.
    target.activityReviewToolbar = Utils.findRequiredViewAsType(source, R.id.activity_review_toolbar, "field 'activityReviewToolbar'", Toolbar.class);
    target.activityReviewRatingBar = Utils.findRequiredViewAsType(source, R.id.activity_review_ratingBar, "field 'activityReviewRatingBar'", AppCompatRatingBar.class);
    target.activityReviewEmailET = Utils.findRequiredViewAsType(source, R.id.activity_review_email_ET, "field 'activityReviewEmailET'", AppCompatEditText.class);
    target.activityReviewMessageET = Utils.findRequiredViewAsType(source, R.id.activity_review_message_ET, "field 'activityReviewMessageET'", AppCompatEditText.class);
    target.activityReviewFeedback = Utils.findRequiredViewAsType(source, R.id.activity_review_feedback, "field 'activityReviewFeedback'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.activity_review_submit_ET, "field 'activityReviewSubmitET' and method 'submitReview'");
    target.activityReviewSubmitET = Utils.castView(view, R.id.activity_review_submit_ET, "field 'activityReviewSubmitET'", TextView.class);
    submitView = view;
    // The debouncing listener filters out rapid repeated clicks before it calls submitReview.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.submitReview();
      }
    });
    target.activityReview = Utils.findRequiredViewAsType(source, R.id.activity_review, "field 'activityReview'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call finds target null and throws, so each binding must be paired with exactly one
    // unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.activityReviewToolbar = null;
    target.activityReviewRatingBar = null;
    target.activityReviewEmailET = null;
    target.activityReviewMessageET = null;
    target.activityReviewFeedback = null;
    target.activityReviewSubmitET = null;
    target.activityReview = null;

    submitView.setOnClickListener(null);
    submitView = null;

    this.target = null;
  }
}
