/*
 * Connects an AboutActivity to its layout. The constructor finds each view by id, checks its type
 * and stores it in the activity's field, and it routes the website row's clicks to openURL. unbind
 * reverses this by clearing the fields and the listener, and it may run only once per binding.
 */
package com.codemybrainsout.travelguide.activity;

import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.codemybrainsout.travelguide.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class AboutActivity_ViewBinding<T extends AboutActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the click listener from the one view that has one.
   */
  private View viewWebsite;

  public AboutActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each description string names the field, and the method for clickable views. It appears in
    // the exception thrown when the id is missing from the layout or the view has the wrong type.
    target.activityAboutToolbar = Utils.findRequiredViewAsType(source, R.id.activity_about_toolbar, "field 'activityAboutToolbar'", Toolbar.class);
    target.activityAboutAppIcon = Utils.findRequiredViewAsType(source, R.id.activity_about_app_icon, "field 'activityAboutAppIcon'", SimpleDraweeView.class);
    target.activityAboutAppNameTV = Utils.findRequiredViewAsType(source, R.id.activity_about_app_name_TV, "field 'activityAboutAppNameTV'", TextView.class);
    target.activityAboutAppTaglineTV = Utils.findRequiredViewAsType(source, R.id.activity_about_app_tagline_TV, "field 'activityAboutAppTaglineTV'", TextView.class);
    target.activityAboutAppAboutTV = Utils.findRequiredViewAsType(source, R.id.activity_about_app_about_TV, "field 'activityAboutAppAboutTV'", TextView.class);
    view = Utils.findRequiredView(source, R.id.activity_about_website_LL, "field 'activityAboutWebsiteLL' and method 'openURL'");
    target.activityAboutWebsiteLL = Utils.castView(view, R.id.activity_about_website_LL, "field 'activityAboutWebsiteLL'", LinearLayout.class);
    viewWebsite = view;
    // DebouncingOnClickListener drops further clicks until the current one has been handled, so a
    // quick double tap opens one browser, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openURL();
      }
    });
    target.activityAboutVersionTV = Utils.findRequiredViewAsType(source, R.id.activity_about_version_TV, "field 'activityAboutVersionTV'", TextView.class);
    target.activityAbout = Utils.findRequiredViewAsType(source, R.id.activity_about, "field 'activityAbout'", CoordinatorLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The first unbind clears target, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.activityAboutToolbar = null;
    target.activityAboutAppIcon = null;
    target.activityAboutAppNameTV = null;
    target.activityAboutAppTaglineTV = null;
    target.activityAboutAppAboutTV = null;
    target.activityAboutWebsiteLL = null;
    target.activityAboutVersionTV = null;
    target.activityAbout = null;

    viewWebsite.setOnClickListener(null);
    viewWebsite = null;

    // Clearing the target is what the check above relies on to catch a repeat call.
    this.target = null;
  }
}
