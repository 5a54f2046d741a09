/*
 * Assigns ExploreFragment's four bound view fields from a source view by id, and sets them back to
 * null on unbind; one binding serves one target and can be unbound once.
 */
package com.codemybrainsout.travelguide.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.codemybrainsout.travelguide.R;

public class ExploreFragment_ViewBinding<T extends ExploreFragment> implements Unbinder {
  protected T target;

  /**
   * Each lookup is required and typed. The quoted field name identifies which binding failed when
   * an id is missing or the view has another type.
   */
  public ExploreFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.fragmentExploreRecyclerView = Utils.findRequiredViewAsType(source, R.id.fragment_explore_recycler_view, "field 'fragmentExploreRecyclerView'", RecyclerView.class);
    target.fragmentExploreSearchLayout = Utils.findRequiredViewAsType(source, R.id.fragment_explore_search_layout, "field 'fragmentExploreSearchLayout'", RelativeLayout.class);
    target.fragmentExploreRelativeLayout = Utils.findRequiredViewAsType(source, R.id.fragment_explore_relative_layout, "field 'fragmentExploreRelativeLayout'", RelativeLayout.class);
    target.fragmentExplore = Utils.findRequiredViewAsType(source, R.id.fragment_explore, "field 'fragmentExplore'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is set to null at the end of unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.fragmentExploreRecyclerView = null;
    target.fragmentExploreSearchLayout = null;
    target.fragmentExploreRelativeLayout = null;
    target.fragmentExplore = null;

    this.target = null;
  }
}
