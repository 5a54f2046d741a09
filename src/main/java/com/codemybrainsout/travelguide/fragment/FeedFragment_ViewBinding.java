/*
 * Connects a FeedFragment's four view fields to views found by id inside a given root view, and
 * later releases them. The constructor fills the fields once. unbind clears them and drops the
 * reference to the fragment, so each instance serves one bind followed by one unbind.
 */
package com.codemybrainsout.travelguide.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.codemybrainsout.travelguide.R;

public class FeedFragment_ViewBinding<T extends FeedFragment> implements Unbinder {
  protected T target;

  /**
   * Each lookup is required: if source lacks that id or holds a view of another class, ButterKnife
   * throws with the quoted field description. The layout must therefore contain all four ids with
   * matching view types.
   */
  public FeedFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.fragmentFeedRecyclerView = Utils.findRequiredViewAsType(source, R.id.fragment_feed_recycler_view, "field 'fragmentFeedRecyclerView'", RecyclerView.class);
    target.fragmentFeedSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.fragment_feed_swipe_refresh_layout, "field 'fragmentFeedSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.fragmentFeed = Utils.findRequiredViewAsType(source, R.id.fragment_feed, "field 'fragmentFeed'", RelativeLayout.class);
    target.viewProgressBottom = Utils.findRequiredViewAsType(source, R.id.view_progress_bottom, "field 'viewProgressBottom'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.fragmentFeedRecyclerView = null;
    target.fragmentFeedSwipeRefreshLayout = null;
    target.fragmentFeed = null;
    target.viewProgressBottom = null;

    this.target = null;
  }
}
