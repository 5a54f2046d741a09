/*
 * Connects the explore-list screen's toolbar, app bar, RecyclerView and root coordinator layout to
 * fields of an ExploreListActivity. The constructor looks up each view by id under the given root
 * and checks its type. unbind nulls those fields and the target, and can succeed only once.
 */
package com.codemybrainsout.travelguide.activity;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.codemybrainsout.travelguide.R;

public class ExploreListActivity_ViewBinding<T extends ExploreListActivity> implements Unbinder {
  protected T target;

  /**
   * Each lookup throws with the quoted field name if its id is missing under source or the view
   * has the wrong type. The RecyclerView must be bound before onCreate gives it a layout manager
   * and an adapter.
   */
  public ExploreListActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.activityExploreListToolbar = Utils.findRequiredViewAsType(source, R.id.activity_explore_list_toolbar, "field 'activityExploreListToolbar'", Toolbar.class);
    target.activityExploreListAppBar = Utils.findRequiredViewAsType(source, R.id.activity_explore_list_app_bar, "field 'activityExploreListAppBar'", AppBarLayout.class);
    target.activityExploreListRecylerView = Utils.findRequiredViewAsType(source, R.id.activity_explore_list_recyler_view, "field 'activityExploreListRecylerView'", RecyclerView.class);
    target.activityExploreListCoordinatorLayout = Utils.findRequiredViewAsType(source, R.id.activity_explore_list_coordinator_layout, "field 'activityExploreListCoordinatorLayout'", CoordinatorLayout.class);
  }

  /**
   * Clears the four view fields so the activity stops holding its views, then nulls target to mark
   * the binding as spent.
   */
  @Override
  public void unbind() {
    T target = this.target;
    // A repeated unbind throws here instead of silently clearing fields a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.activityExploreListToolbar = null;
    target.activityExploreListAppBar = null;
    target.activityExploreListRecylerView = null;
    target.activityExploreListCoordinatorLayout = null;

    this.target = null;
  }
}
