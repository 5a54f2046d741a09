/*
 * Connects MyLikesActivity's @BindView fields to the views in the inflated layout and later clears
 * them. The constructor looks up each id under source and casts the view to the field's type.
 * unbind sets every field to null and drops the target, so a binding can be released only once.
 */
package com.codemybrainsout.travelguide.activity;

import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.codemybrainsout.travelguide.R;

public class MyLikesActivity_ViewBinding<T extends MyLikesActivity> implements Unbinder {
  protected T target;

  public MyLikesActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when an id is missing from the layout and names the field in
    // its message. A layout change that drops one of these ids therefore fails at bind time, not
    // on first use.
    target.activityMyLikesToolbar = Utils.findRequiredViewAsType(source, R.id.activity_my_likes_toolbar, "field 'activityMyLikesToolbar'", Toolbar.class);
    target.activityMyLikesRV = Utils.findRequiredViewAsType(source, R.id.activity_my_likes_RV, "field 'activityMyLikesRV'", RecyclerView.class);
    target.activityMyLikesSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.activity_my_likes_swipe_refresh_layout, "field 'activityMyLikesSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.emptyIcon = Utils.findRequiredViewAsType(source, R.id.empty_icon, "field 'emptyIcon'", ImageView.class);
    target.emptyText = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'emptyText'", AppCompatTextView.class);
    target.viewEmpty = Utils.findRequiredViewAsType(source, R.id.view_empty, "field 'viewEmpty'", LinearLayout.class);
    target.activityMyLikesRL = Utils.findRequiredViewAsType(source, R.id.activity_my_likes_RL, "field 'activityMyLikesRL'", RelativeLayout.class);
    target.activityMyLikes = Utils.findRequiredViewAsType(source, R.id.activity_my_likes, "field 'activityMyLikes'", CoordinatorLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.activityMyLikesToolbar = null;
    target.activityMyLikesRV = null;
    target.activityMyLikesSwipeRefreshLayout = null;
    target.emptyIcon = null;
    target.emptyText = null;
    target.viewEmpty = null;
    target.activityMyLikesRL = null;
    target.activityMyLikes = null;

    this.target = null;
  }
}
