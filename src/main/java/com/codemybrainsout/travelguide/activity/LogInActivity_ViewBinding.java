/*
 * Wires LogInActivity's annotated fields to the layout's views by id and routes skip-button clicks
 * to closeLoginActivity; unbind reverses this. Each lookup fails with an error naming the field if
 * the view is missing. unbind throws if it is called after the bindings were already cleared.
 */
package com.codemybrainsout.travelguide.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.codemybrainsout.travelguide.R;

public class LogInActivity_ViewBinding<T extends LogInActivity> implements Unbinder {
  protected T target;

  private View skipButtonView;

  public LogInActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.activityLoginViewpager = Utils.findRequiredViewAsType(source, R.id.activity_login_viewpager, "field 'activityLoginViewpager'", ViewPager.class);
    target.activityLoginTabs = Utils.findRequiredViewAsType(source, R.id.activity_login_tabs, "field 'activityLoginTabs'", TabLayout.class);
    view = Utils.findRequiredView(source, R.id.activity_login_skip_button, "field 'activityLoginSkipButton' and method 'closeLoginActivity'");
    target.activityLoginSkipButton = Utils.castView(view, R.id.activity_login_skip_button, "field 'activityLoginSkipButton'", TextView.class);
    skipButtonView = view;
    // Quick repeated taps are debounced, so one double tap runs closeLoginActivity once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeLoginActivity();
      }
    });
    target.activityLogin = Utils.findRequiredViewAsType(source, R.id.activity_login, "field 'activityLogin'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.activityLoginViewpager = null;
    target.activityLoginTabs = null;
    target.activityLoginSkipButton = null;
    target.activityLogin = null;

    // Removing the listener stops later clicks from reaching an activity whose fields are cleared.
    skipButtonView.setOnClickListener(null);
    skipButtonView = null;

    this.target = null;
  }
}
