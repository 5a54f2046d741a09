/*
 * Connects the eighteen @BindView fields of an InfoFragment to views found by id in the inflated
 * layout, and clears them again. ButterKnife.bind in InfoFragment creates one instance. The
 * constructor assigns every field, and unbind sets the same fields back to null and drops the
 * fragment reference. mapFragment is not handled here, since it is a fragment rather than a bound
 * view and InfoFragment looks it up itself.
 */
package com.codemybrainsout.travelguide.fragment;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.codemybrainsout.travelguide.R;

import me.gujun.android.taggroup.TagGroup;

/**
 * target holds the fragment between binding and unbind and is null afterwards.
 */
public class InfoFragment_ViewBinding<T extends InfoFragment> implements Unbinder {
  protected T target;

  /**
   * Every lookup is required: if source lacks an id or holds a view of another class, ButterKnife
   * throws with the quoted field description. The fragment_info layout must therefore define all
   * eighteen ids with matching view types.
   */
  public InfoFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each text row is bound as a pair. The TextView receives the value, and the LinearLayout is
    // what populateViews hides when the value is empty.
    target.fragmentInfoAddressTV = Utils.findRequiredViewAsType(source, R.id.fragment_info_address_TV, "field 'fragmentInfoAddressTV'", AppCompatTextView.class);
    target.fragmentInfoAddressLL = Utils.findRequiredViewAsType(source, R.id.fragment_info_address_LL, "field 'fragmentInfoAddressLL'", LinearLayout.class);
    target.fragmentInfoDistanceTV = Utils.findRequiredViewAsType(source, R.id.fragment_info_distance_TV, "field 'fragmentInfoDistanceTV'", AppCompatTextView.class);
    target.fragmentInfoDistanceLL = Utils.findRequiredViewAsType(source, R.id.fragment_info_distance_LL, "field 'fragmentInfoDistanceLL'", LinearLayout.class);
    target.fragmentInfoPhoneTV = Utils.findRequiredViewAsType(source, R.id.fragment_info_phone_TV, "field 'fragmentInfoPhoneTV'", AppCompatTextView.class);
    target.fragmentInfoPhoneLL = Utils.findRequiredViewAsType(source, R.id.fragment_info_phone_LL, "field 'fragmentInfoPhoneLL'", LinearLayout.class);
    target.fragmentInfoAddressCardView = Utils.findRequiredViewAsType(source, R.id.fragment_info_address_card_view, "field 'fragmentInfoAddressCardView'", CardView.class);
    target.fragmentInfoMapRL = Utils.findRequiredViewAsType(source, R.id.fragment_info_map_RL, "field 'fragmentInfoMapRL'", RelativeLayout.class);
    target.fragmentInfoLocationCard = Utils.findRequiredViewAsType(source, R.id.fragment_info_location_card, "field 'fragmentInfoLocationCard'", CardView.class);
    target.fragmentInfoVicinityTV = Utils.findRequiredViewAsType(source, R.id.fragment_info_vicinity_TV, "field 'fragmentInfoVicinityTV'", AppCompatTextView.class);
    target.fragmentInfoVicinityLL = Utils.findRequiredViewAsType(source, R.id.fragment_info_vicinity_LL, "field 'fragmentInfoVicinityLL'", LinearLayout.class);
    target.fragmentInfoWebsiteTV = Utils.findRequiredViewAsType(source, R.id.fragment_info_website_TV, "field 'fragmentInfoWebsiteTV'", AppCompatTextView.class);
    target.fragmentInfoWebsiteLL = Utils.findRequiredViewAsType(source, R.id.fragment_info_website_LL, "field 'fragmentInfoWebsiteLL'", LinearLayout.class);
    target.fragmentInfoVicinityCardView = Utils.findRequiredViewAsType(source, R.id.fragment_info_vicinity_card_view, "field 'fragmentInfoVicinityCardView'", CardView.class);
    // The tag group receives the filtered type list. The type card bound two lines below is what
    // gets hidden when that list is empty.
    target.fragmentInfoTagGroup = Utils.findRequiredViewAsType(source, R.id.fragment_info_tag_group, "field 'fragmentInfoTagGroup'", TagGroup.class);
    target.fragmentInfoTypeLL = Utils.findRequiredViewAsType(source, R.id.fragment_info_type_LL, "field 'fragmentInfoTypeLL'", LinearLayout.class);
    target.fragmentInfoTypeCardView = Utils.findRequiredViewAsType(source, R.id.fragment_info_type_card_view, "field 'fragmentInfoTypeCardView'", CardView.class);
    target.fragmentInfo = Utils.findRequiredViewAsType(source, R.id.fragment_info, "field 'fragmentInfo'", NestedScrollView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Reading target into a local first lets the check and the clearing use one reference. A null
    // means the bindings were already cleared, so a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Every field assigned in the constructor is cleared here. A field added to one list must be
    // added to the other, or the fragment keeps a view reference after unbind.
    target.fragmentInfoAddressTV = null;
    target.fragmentInfoAddressLL = null;
    target.fragmentInfoDistanceTV = null;
    target.fragmentInfoDistanceLL = null;
    target.fragmentInfoPhoneTV = null;
    target.fragmentInfoPhoneLL = null;
    target.fragmentInfoAddressCardView = null;
    target.fragmentInfoMapRL = null;
    target.fragmentInfoLocationCard = null;
    target.fragmentInfoVicinityTV = null;
    target.fragmentInfoVicinityLL = null;
    target.fragmentInfoWebsiteTV = null;
    target.fragmentInfoWebsiteLL = null;
    target.fragmentInfoVicinityCardView = null;
    target.fragmentInfoTagGroup = null;
    target.fragmentInfoTypeLL = null;
    target.fragmentInfoTypeCardView = null;
    target.fragmentInfo = null;

    // Dropping target is what marks this binding as spent for the check above.
    this.target = null;
  }
}
