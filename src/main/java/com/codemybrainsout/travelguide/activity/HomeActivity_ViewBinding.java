/*
 * Connects HomeActivity's annotated fields and click handler to views in an inflated layout, and
 * undoes that in unbind. The constructor looks up each view by id and casts it to the field's
 * type, failing with a message that names the field if the view is absent. unbind clears the
 * fields and the click listener and may run only once.
 */
package com.codemybrainsout.travelguide.activity;

import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationViewPager;
import com.codemybrainsout.travelguide.R;

public class HomeActivity_ViewBinding<T extends HomeActivity> implements Unbinder {
  protected T target;

  private View fabView;

  public HomeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.activityHomeViewPager = Utils.findRequiredViewAsType(source, R.id.activity_home_view_pager, "field 'activityHomeViewPager'", AHBottomNavigationViewPager.class);
    view = Utils.findRequiredView(source, R.id.activity_home_fab, "field 'activityHomeFab' and method 'fabClick'");
    target.activityHomeFab = Utils.castView(view, R.id.activity_home_fab, "field 'activityHomeFab'", FloatingActionButton.class);
    fabView = view;
    // The debouncing listener drops a click that follows another too quickly, so one double tap
    // runs fabClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fabClick();
      }
    });
    target.ahBottomNavigation = Utils.findRequiredViewAsType(source, R.id.activity_home_bottom_navigation, "field 'ahBottomNavigation'", AHBottomNavigation.class);
    target.activityHomeCoordinatorLayout = Utils.findRequiredViewAsType(source, R.id.activity_home_coordinator_layout, "field 'activityHomeCoordinatorLayout'", CoordinatorLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.activityHomeViewPager = null;
    target.activityHomeFab = null;
    target.ahBottomNavigation = null;
    target.activityHomeCoordinatorLayout = null;

    fabView.setOnClickListener(null);
    fabView = null;

    this.target = null;
  }
}
