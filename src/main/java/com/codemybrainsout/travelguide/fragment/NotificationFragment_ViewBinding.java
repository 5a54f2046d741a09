/*
 * Binds NotificationFragment's six view fields to the views found in its inflated layout, and
 * clears them again on unbind. Each lookup throws if its id is missing or its view has another
 * type, so the layout must hold all six ids. unbind may run only once; a second call throws
 * IllegalStateException.
 */
package com.codemybrainsout.travelguide.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.codemybrainsout.travelguide.R;

public class NotificationFragment_ViewBinding<T extends NotificationFragment> implements Unbinder {
  protected T target;

  public NotificationFragment_ViewBinding(T target, View source) {
    this.target = target;

    // The string names the field in the error thrown when this view is missing or has the wrong
    // type.
    target.fragmentNotificationRV = Utils.findRequiredViewAsType(source, R.id.fragment_notification_RV, "field 'fragmentNotificationRV'", RecyclerView.class);
    target.fragmentNotificationSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.fragment_notification_swipe_refresh_layout, "field 'fragmentNotificationSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.emptyIcon = Utils.findRequiredViewAsType(source, R.id.empty_icon, "field 'emptyIcon'", ImageView.class);
    target.emptyText = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'emptyText'", AppCompatTextView.class);
    target.viewEmpty = Utils.findRequiredViewAsType(source, R.id.view_empty, "field 'viewEmpty'", LinearLayout.class);
    target.fragmentNotification = Utils.findRequiredViewAsType(source, R.id.fragment_notification, "field 'fragmentNotification'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.fragmentNotificationRV = null;
    target.fragmentNotificationSwipeRefreshLayout = null;
    target.emptyIcon = null;
    target.emptyText = null;
    target.viewEmpty = null;
    target.fragmentNotification = null;

    // Dropping the target here is what makes a second unbind throw.
    this.target = null;
  }
}
