/*
 * Looks up sixteen views of the place detail screen by resource id and stores each one in a field
 * of the given activity. unbind later sets the same sixteen fields back to null. Every lookup
 * happens in the constructor, so the layout must already sit under source when the binding is
 * created. The binding is used once: the constructor fills the fields, one unbind clears them, and
 * a second unbind throws.
 */
package com.codemybrainsout.travelguide.activity;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.codemybrainsout.travelguide.R;
import com.daimajia.slider.library.SliderLayout;

/**
 * T has PlaceDetailActivity as its upper bound, so a subclass of that activity can be passed as
 * target and its inherited fields still get filled.
 */
public class PlaceDetailActivity_ViewBinding<T extends PlaceDetailActivity> implements Unbinder {
  /**
   * Set from construction until unbind. A null here means unbind has already run.
   */
  protected T target;

  /**
   * The constructor writes the activity's fields directly, so none of them can be private in
   * PlaceDetailActivity. source is the view tree searched for each id.
   */
  public PlaceDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails with an exception when the id is absent under source or the view is not of
    // the given class. The quoted text names the field so that the error points at it.
    target.activityPlaceToolbar = Utils.findRequiredViewAsType(source, R.id.activity_place_toolbar, "field 'activityPlaceToolbar'", Toolbar.class);
    target.activityPlaceSlider = Utils.findRequiredViewAsType(source, R.id.activity_place_slider, "field 'activityPlaceSlider'", SliderLayout.class);
    target.activityPlaceCurrentIndicatorTV = Utils.findRequiredViewAsType(source, R.id.activity_place_current_indicator_TV, "field 'activityPlaceCurrentIndicatorTV'", AppCompatTextView.class);
    target.activityPlaceTotalIndicatorTV = Utils.findRequiredViewAsType(source, R.id.activity_place_total_indicator_TV, "field 'activityPlaceTotalIndicatorTV'", AppCompatTextView.class);
    target.activityPlaceIndicatorLL = Utils.findRequiredViewAsType(source, R.id.activity_place_indicator_LL, "field 'activityPlaceIndicatorLL'", LinearLayout.class);
    target.activityPlaceImageLayoutRL = Utils.findRequiredViewAsType(source, R.id.activity_place_image_layout_RL, "field 'activityPlaceImageLayoutRL'", RelativeLayout.class);
    target.activityPlaceRatingIV = Utils.findRequiredViewAsType(source, R.id.activity_place_rating_IV, "field 'activityPlaceRatingIV'", ImageView.class);
    target.activityPlaceRatingTV = Utils.findRequiredViewAsType(source, R.id.activity_place_rating_TV, "field 'activityPlaceRatingTV'", AppCompatTextView.class);
    target.activityPlaceNameTV = Utils.findRequiredViewAsType(source, R.id.activity_place_name_TV, "field 'activityPlaceNameTV'", AppCompatTextView.class);
    target.activityPlaceLocationTV = Utils.findRequiredViewAsType(source, R.id.activity_place_location_TV, "field 'activityPlaceLocationTV'", AppCompatTextView.class);
    target.activityPlaceNameLayoutLL = Utils.findRequiredViewAsType(source, R.id.activity_place_name_layout_LL, "field 'activityPlaceNameLayoutLL'", LinearLayout.class);
    target.activityPlacePlaceTabLayout = Utils.findRequiredViewAsType(source, R.id.activity_place_place_tab_layout, "field 'activityPlacePlaceTabLayout'", TabLayout.class);
    target.activityPlaceAppbarLayout = Utils.findRequiredViewAsType(source, R.id.activity_place_appbar_layout, "field 'activityPlaceAppbarLayout'", AppBarLayout.class);
    target.activityPlaceViewpager = Utils.findRequiredViewAsType(source, R.id.activity_place_viewpager, "field 'activityPlaceViewpager'", ViewPager.class);
    target.activityPlaceCoordinatorLayout = Utils.findRequiredViewAsType(source, R.id.activity_place_coordinator_layout, "field 'activityPlaceCoordinatorLayout'", CoordinatorLayout.class);
    target.activityPlaceDetailLL = Utils.findRequiredViewAsType(source, R.id.activity_place_detail_LL, "field 'activityPlaceDetailLL'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // Read once into a local so the check and all sixteen assignments below use the same
    // reference.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.activityPlaceToolbar = null;
    target.activityPlaceSlider = null;
    target.activityPlaceCurrentIndicatorTV = null;
    target.activityPlaceTotalIndicatorTV = null;
    target.activityPlaceIndicatorLL = null;
    target.activityPlaceImageLayoutRL = null;
    target.activityPlaceRatingIV = null;
    target.activityPlaceRatingTV = null;
    target.activityPlaceNameTV = null;
    target.activityPlaceLocationTV = null;
    target.activityPlaceNameLayoutLL = null;
    target.activityPlacePlaceTabLayout = null;
    target.activityPlaceAppbarLayout = null;
    target.activityPlaceViewpager = null;
    target.activityPlaceCoordinatorLayout = null;
    target.activityPlaceDetailLL = null;

    // Clearing target means this binding no longer holds the activity, and any later unbind
    // reaches the throw above.
    this.target = null;
  }
}
