/*
 * Connects TimelineFragment's four @BindView fields to views found under a given root, and clears
 * them again in unbind. Each lookup is required and type-checked, and throws with the quoted field
 * name if the view is missing or of another type.
 */
package com.codemybrainsout.travelguide.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.codemybrainsout.travelguide.R;

public class TimelineFragment_ViewBinding<T extends TimelineFragment> implements Unbinder {
  protected T target;

  /**
   * This assigns fragmentFeedRecyclerView from fragment_feed_recycler_view. It therefore replaces
   * the value TimelineFragment set with findViewById just before calling ButterKnife.bind.
   */
  public TimelineFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.fragmentFeedRecyclerView = Utils.findRequiredViewAsType(source, R.id.fragment_feed_recycler_view, "field 'fragmentFeedRecyclerView'", RecyclerView.class);
    target.fragmentFeedSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.fragment_feed_swipe_refresh_layout, "field 'fragmentFeedSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.fragmentFeed = Utils.findRequiredViewAsType(source, R.id.fragment_feed, "field 'fragmentFeed'", RelativeLayout.class);
    target.fragmentFeedNoInternet = Utils.findRequiredViewAsType(source, R.id.fragment_feed_no_internet, "field 'fragmentFeedNoInternet'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.fragmentFeedRecyclerView = null;
    target.fragmentFeedSwipeRefreshLayout = null;
    target.fragmentFeed = null;
    target.fragmentFeedNoInternet = null;

    this.target = null;
  }
}
