/*
 * Connects the explore-detail screen's toolbar, WebView, root coordinator layout and placeholder
 * frame to fields of an ExploreDetailActivity. The constructor looks up each view by id under the
 * given root and checks its type. unbind nulls those fields and the target, and can succeed only
 * once.
 */
package com.codemybrainsout.travelguide.activity;

import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.codemybrainsout.travelguide.R;

public class ExploreDetailActivity_ViewBinding<T extends ExploreDetailActivity> implements Unbinder {
  protected T target;

  /**
   * Binding stops with an exception naming the field if any id is missing under source or the view
   * found has the wrong type. The fields must be bound before onCreate uses the toolbar or calls
   * loadPage.
   */
  public ExploreDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.activityExploreDetailToolbar = Utils.findRequiredViewAsType(source, R.id.activity_explore_detail_toolbar, "field 'activityExploreDetailToolbar'", Toolbar.class);
    target.activityExploreDetailWebview = Utils.findRequiredViewAsType(source, R.id.activity_explore_detail_webview, "field 'activityExploreDetailWebview'", WebView.class);
    target.activityExploreDetail = Utils.findRequiredViewAsType(source, R.id.activity_explore_detail, "field 'activityExploreDetail'", CoordinatorLayout.class);
    target.activityExploreDetailFL = Utils.findRequiredViewAsType(source, R.id.activity_explore_detail_FL, "field 'activityExploreDetailFL'", FrameLayout.class);
  }

  /**
   * Clears the four view fields so the activity stops holding its views. target is then set to
   * null, which marks the binding as spent.
   */
  @Override
  public void unbind() {
    T target = this.target;
    // A second call to unbind throws here, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.activityExploreDetailToolbar = null;
    target.activityExploreDetailWebview = null;
    target.activityExploreDetail = null;
    target.activityExploreDetailFL = null;

    this.target = null;
  }
}
