/*
 * Binds NearbyFragment's view fields to the views of its inflated layout and routes clicks on the
 * turn-on button to reloadPlaces. The constructor fills the fields and keeps the button so that
 * unbind can null the fields and remove the click listener. unbind may run only once; a second
 * call throws IllegalStateException.
 */
package com.codemybrainsout.travelguide.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.codemybrainsout.travelguide.R;

public class NearbyFragment_ViewBinding<T extends NearbyFragment> implements Unbinder {
  protected T target;

  private View turnOnButtonView;

  public NearbyFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout, and the message names both the
    // field and the click method.
    view = Utils.findRequiredView(source, R.id.view_no_location_button_turn_on, "field 'viewNoLocationButtonTurnOn' and method 'reloadPlaces'");
    target.viewNoLocationButtonTurnOn = Utils.castView(view, R.id.view_no_location_button_turn_on, "field 'viewNoLocationButtonTurnOn'", TextView.class);
    turnOnButtonView = view;
    // DebouncingOnClickListener drops taps that come too close together, so a quick double tap
    // leads to a single reloadPlaces call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.reloadPlaces();
      }
    });
    target.viewNoLocation = Utils.findRequiredViewAsType(source, R.id.view_no_location, "field 'viewNoLocation'", LinearLayout.class);
    target.fragmentNearbyRecyclerView = Utils.findRequiredViewAsType(source, R.id.fragment_nearby_recycler_view, "field 'fragmentNearbyRecyclerView'", RecyclerView.class);
    target.fragmentNearbySwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.fragment_nearby_swipe_refresh_layout, "field 'fragmentNearbySwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.fragmentNearby = Utils.findRequiredViewAsType(source, R.id.fragment_nearby, "field 'fragmentNearby'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.viewNoLocationButtonTurnOn = null;
    target.viewNoLocation = null;
    target.fragmentNearbyRecyclerView = null;
    target.fragmentNearbySwipeRefreshLayout = null;
    target.fragmentNearby = null;

    // The listener refers to the fragment, so clearing it stops the button from holding on to the
    // target.
    turnOnButtonView.setOnClickListener(null);
    turnOnButtonView = null;

    this.target = null;
  }
}
