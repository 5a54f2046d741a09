package com.codemybrainsout.travelguide.activity;

import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.codemybrainsout.travelguide.R;

/**
 * Binds SettingsActivity's fields and wires its eight clickable rows to their methods. unbind()
 * undoes this, and only once.
 */
public class SettingsActivity_ViewBinding<T extends SettingsActivity> implements Unbinder {
  protected T target;

  private View facebookView;

  private View twitterView;

  private View moreView;

  private View feedbackView;

  private View aboutView;

  private View inviteView;

  private View logoutView;

  private View privacyView;

  public SettingsActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.activitySettingsToolbar = Utils.findRequiredViewAsType(source, R.id.activity_settings_toolbar, "field 'activitySettingsToolbar'", Toolbar.class);
    target.activitySettingsCoordinatorLayout = Utils.findRequiredViewAsType(source, R.id.activity_settings_coordinator_layout, "field 'activitySettingsCoordinatorLayout'", CoordinatorLayout.class);
    view = Utils.findRequiredView(source, R.id.activity_settings_facebook_RL, "field 'activitySettingsFacebookRL' and method 'openFacebook'");
    target.activitySettingsFacebookRL = Utils.castView(view, R.id.activity_settings_facebook_RL, "field 'activitySettingsFacebookRL'", RelativeLayout.class);
    facebookView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openFacebook();
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_settings_twitter_RL, "field 'activitySettingsTwitterRL' and method 'openTwitter'");
    target.activitySettingsTwitterRL = Utils.castView(view, R.id.activity_settings_twitter_RL, "field 'activitySettingsTwitterRL'", RelativeLayout.class);
    twitterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openTwitter();
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_settings_more_RL, "field 'activitySettingsMoreRL' and method 'moreApps'");
    target.activitySettingsMoreRL = Utils.castView(view, R.id.activity_settings_more_RL, "field 'activitySettingsMoreRL'", RelativeLayout.class);
    moreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.moreApps();
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_settings_feedback_RL, "field 'activitySettingsFeedbackRL' and method 'showFeedbackDialog'");
    target.activitySettingsFeedbackRL = Utils.castView(view, R.id.activity_settings_feedback_RL, "field 'activitySettingsFeedbackRL'", RelativeLayout.class);
    feedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showFeedbackDialog();
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_settings_about_RL, "field 'activitySettingsAboutRL' and method 'openAbout'");
    target.activitySettingsAboutRL = Utils.castView(view, R.id.activity_settings_about_RL, "field 'activitySettingsAboutRL'", RelativeLayout.class);
    aboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openAbout();
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_settings_invite_RL, "field 'activitySettingsInviteRL' and method 'shareApp'");
    target.activitySettingsInviteRL = Utils.castView(view, R.id.activity_settings_invite_RL, "field 'activitySettingsInviteRL'", RelativeLayout.class);
    inviteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.shareApp();
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_settings_logout_RL, "field 'activitySettingsLogoutRL' and method 'onLoginOrLogoutClicked'");
    target.activitySettingsLogoutRL = Utils.castView(view, R.id.activity_settings_logout_RL, "field 'activitySettingsLogoutRL'", RelativeLayout.class);
    logoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLoginOrLogoutClicked();
      }
    });
    target.activitySettingsLogoutTV = Utils.findRequiredViewAsType(source, R.id.activity_settings_logout_TV, "field 'activitySettingsLogoutTV'", TextView.class);
    view = Utils.findRequiredView(source, R.id.activity_settings_privacy_RL, "method 'privacy'");
    privacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.privacy();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.activitySettingsToolbar = null;
    target.activitySettingsCoordinatorLayout = null;
    target.activitySettingsFacebookRL = null;
    target.activitySettingsTwitterRL = null;
    target.activitySettingsMoreRL = null;
    target.activitySettingsFeedbackRL = null;
    target.activitySettingsAboutRL = null;
    target.activitySettingsInviteRL = null;
    target.activitySettingsLogoutRL = null;
    target.activitySettingsLogoutTV = null;

    facebookView.setOnClickListener(null);
    facebookView = null;
    twitterView.setOnClickListener(null);
    twitterView = null;
    moreView.setOnClickListener(null);
    moreView = null;
    feedbackView.setOnClickListener(null);
    feedbackView = null;
    aboutView.setOnClickListener(null);
    aboutView = null;
    inviteView.setOnClickListener(null);
    inviteView = null;
    logoutView.setOnClickListener(null);
    logoutView = null;
    privacyView.setOnClickListener(null);
    privacyView = null;

    this.target = null;
  }
}
