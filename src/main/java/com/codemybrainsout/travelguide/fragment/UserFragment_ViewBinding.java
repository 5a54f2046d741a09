/*
 * Connects a UserFragment to its inflated layout. The constructor looks up each required view,
 * assigns the target's annotated fields, and attaches click listeners that call openMyLikes,
 * openSettings, openRate and openProfile. The four clickable views are kept in their own fields so
 * unbind can detach their listeners later. unbind clears the target's view fields, removes those
 * listeners and drops the target, and it may succeed only once.
 */
package com.codemybrainsout.travelguide.fragment;

import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.codemybrainsout.travelguide.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class UserFragment_ViewBinding<T extends UserFragment> implements Unbinder {
  protected T target;

  private View view2131624438;

  private View view2131624440;

  private View view2131624442;

  private View view2131624433;

  public UserFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws with the quoted field name if the id is missing or the view
    // has the wrong type, so the layout and the fields must stay in step.
    target.fragmentUserImage = Utils.findRequiredViewAsType(source, R.id.fragment_user_image, "field 'fragmentUserImage'", SimpleDraweeView.class);
    target.fragmentUserName = Utils.findRequiredViewAsType(source, R.id.fragment_user_name, "field 'fragmentUserName'", AppCompatTextView.class);
    target.fragmentUserLocation = Utils.findRequiredViewAsType(source, R.id.fragment_user_location, "field 'fragmentUserLocation'", AppCompatTextView.class);
    // A single lookup serves both the field and the click handler, and the description names both
    // so a failure says which binding broke.
    view = Utils.findRequiredView(source, R.id.fragment_user_my_likes_RL, "field 'fragmentUserMyLikesRL' and method 'openMyLikes'");
    target.fragmentUserMyLikesRL = Utils.castView(view, R.id.fragment_user_my_likes_RL, "field 'fragmentUserMyLikesRL'", RelativeLayout.class);
    view2131624438 = view;
    // ButterKnife's debouncing listener drops clicks that come in quick succession, so a fast
    // double tap opens the screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openMyLikes();
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_user_settings_RL, "field 'fragmentUserSettingsRL' and method 'openSettings'");
    target.fragmentUserSettingsRL = Utils.castView(view, R.id.fragment_user_settings_RL, "field 'fragmentUserSettingsRL'", RelativeLayout.class);
    view2131624440 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openSettings();
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_user_rate_RL, "field 'fragmentUserRateRL' and method 'openRate'");
    target.fragmentUserRateRL = Utils.castView(view, R.id.fragment_user_rate_RL, "field 'fragmentUserRateRL'", RelativeLayout.class);
    view2131624442 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openRate();
      }
    });
    target.fragmentUserOptions = Utils.findRequiredViewAsType(source, R.id.fragment_user_options, "field 'fragmentUserOptions'", LinearLayout.class);
    // The profile row gets only a click handler and is never stored on the target.
    view = Utils.findRequiredView(source, R.id.fragment_user_profile_RL, "method 'openProfile'");
    view2131624433 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openProfile();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one sets target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.fragmentUserImage = null;
    target.fragmentUserName = null;
    target.fragmentUserLocation = null;
    target.fragmentUserMyLikesRL = null;
    target.fragmentUserSettingsRL = null;
    target.fragmentUserRateRL = null;
    target.fragmentUserOptions = null;

    // The anonymous listeners capture target, so they are cleared from the views before the view
    // references are dropped.
    view2131624438.setOnClickListener(null);
    view2131624438 = null;
    view2131624440.setOnClickListener(null);
    view2131624440 = null;
    view2131624442.setOnClickListener(null);
    view2131624442 = null;
    view2131624433.setOnClickListener(null);
    view2131624433 = null;

    this.target = null;
  }
}
