/*
 * Connects ProfileFragment's view fields to the views of an inflated layout, and later disconnects
 * them. The constructor looks up each of the 35 fields by its resource id beneath the given root
 * view, checks the found view's type, and stores it on the target. unbind sets the same 35 fields
 * back to null and then forgets the target. The target field is the only state, and it allows
 * unbind to run once: a second call throws.
 */
package com.codemybrainsout.travelguide.fragment;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.codemybrainsout.travelguide.R;

/**
 * The type bound lets this binder fill a ProfileFragment or any subclass of it, since it writes
 * only fields declared on ProfileFragment.
 */
public class ProfileFragment_ViewBinding<T extends ProfileFragment> implements Unbinder {
  /**
   * Holds the object to fill until unbind; null afterwards marks the bindings as cleared.
   */
  protected T target;

  /**
   * source is the root of the inflated layout, and each lookup searches it and its descendants by
   * id. The lookups are independent, so their order does not affect the result.
   */
  public ProfileFragment_ViewBinding(T target, View source) {
    // The target is kept so unbind can later clear the same object's fields.
    this.target = target;

    // Each lookup needs a view with this id and of the stated class. ButterKnife's required lookup
    // throws when the view is missing or of another type, and the quoted field name is used in
    // that error message.
    target.fragmentProfileNameTv = Utils.findRequiredViewAsType(source, R.id.fragment_profile_name_tv, "field 'fragmentProfileNameTv'", AppCompatTextView.class);
    target.fragmentProfileNameLl = Utils.findRequiredViewAsType(source, R.id.fragment_profile_name_ll, "field 'fragmentProfileNameLl'", LinearLayout.class);
    target.fragmentProfileUsernameTv = Utils.findRequiredViewAsType(source, R.id.fragment_profile_username_tv, "field 'fragmentProfileUsernameTv'", AppCompatTextView.class);
    target.fragmentProfileUsernameLl = Utils.findRequiredViewAsType(source, R.id.fragment_profile_username_ll, "field 'fragmentProfileUsernameLl'", LinearLayout.class);
    target.fragmentProfileGenderTv = Utils.findRequiredViewAsType(source, R.id.fragment_profile_gender_tv, "field 'fragmentProfileGenderTv'", AppCompatTextView.class);
    target.fragmentProfileAgeTv = Utils.findRequiredViewAsType(source, R.id.fragment_profile_age_tv, "field 'fragmentProfileAgeTv'", AppCompatTextView.class);
    target.fragmentProfileAgeLl = Utils.findRequiredViewAsType(source, R.id.fragment_profile_age_ll, "field 'fragmentProfileAgeLl'", LinearLayout.class);
    target.fragmentProfileGenderLl = Utils.findRequiredViewAsType(source, R.id.fragment_profile_gender_ll, "field 'fragmentProfileGenderLl'", LinearLayout.class);
    target.fragmentProfileLocationTv = Utils.findRequiredViewAsType(source, R.id.fragment_profile_location_tv, "field 'fragmentProfileLocationTv'", AppCompatTextView.class);
    target.fragmentProfileLocationLl = Utils.findRequiredViewAsType(source, R.id.fragment_profile_location_ll, "field 'fragmentProfileLocationLl'", LinearLayout.class);
    target.fragmentProfileHometownTv = Utils.findRequiredViewAsType(source, R.id.fragment_profile_hometown_tv, "field 'fragmentProfileHometownTv'", AppCompatTextView.class);
    target.fragmentProfileHometownLl = Utils.findRequiredViewAsType(source, R.id.fragment_profile_hometown_ll, "field 'fragmentProfileHometownLl'", LinearLayout.class);
    // Containers and cards are bound like the rows, because setDataToViews counts a container's
    // visible children and sets the card's visibility from that count.
    target.fragmentProfilePersonalViewLl = Utils.findRequiredViewAsType(source, R.id.fragment_profile_personal_view_ll, "field 'fragmentProfilePersonalViewLl'", LinearLayout.class);
    target.fragmentProfilePersonalCardview = Utils.findRequiredViewAsType(source, R.id.fragment_profile_personal_cardview, "field 'fragmentProfilePersonalCardview'", CardView.class);
    target.fragmentProfileBioTv = Utils.findRequiredViewAsType(source, R.id.fragment_profile_bio_tv, "field 'fragmentProfileBioTv'", AppCompatTextView.class);
    target.fragmentProfileBioLl = Utils.findRequiredViewAsType(source, R.id.fragment_profile_bio_ll, "field 'fragmentProfileBioLl'", LinearLayout.class);
    target.fragmentProfileInterestsTv = Utils.findRequiredViewAsType(source, R.id.fragment_profile_interests_tv, "field 'fragmentProfileInterestsTv'", AppCompatTextView.class);
    target.fragmentProfileInterestsLl = Utils.findRequiredViewAsType(source, R.id.fragment_profile_interests_ll, "field 'fragmentProfileInterestsLl'", LinearLayout.class);
    target.fragmentProfileEducationTv = Utils.findRequiredViewAsType(source, R.id.fragment_profile_education_tv, "field 'fragmentProfileEducationTv'", AppCompatTextView.class);
    target.fragmentProfileEducationLl = Utils.findRequiredViewAsType(source, R.id.fragment_profile_education_ll, "field 'fragmentProfileEducationLl'", LinearLayout.class);
    target.fragmentProfileOccupationTv = Utils.findRequiredViewAsType(source, R.id.fragment_profile_occupation_tv, "field 'fragmentProfileOccupationTv'", AppCompatTextView.class);
    target.fragmentProfileOccupationLl = Utils.findRequiredViewAsType(source, R.id.fragment_profile_occupation_ll, "field 'fragmentProfileOccupationLl'", LinearLayout.class);
    target.fragmentProfileAboutViewLl = Utils.findRequiredViewAsType(source, R.id.fragment_profile_about_view_ll, "field 'fragmentProfileAboutViewLl'", LinearLayout.class);
    target.fragmentProfileAboutCardview = Utils.findRequiredViewAsType(source, R.id.fragment_profile_about_cardview, "field 'fragmentProfileAboutCardview'", CardView.class);
    target.fragmentProfileLanguagesTv = Utils.findRequiredViewAsType(source, R.id.fragment_profile_languages_tv, "field 'fragmentProfileLanguagesTv'", AppCompatTextView.class);
    target.fragmentProfileLanguagesLl = Utils.findRequiredViewAsType(source, R.id.fragment_profile_languages_ll, "field 'fragmentProfileLanguagesLl'", LinearLayout.class);
    target.fragmentProfileLanguagesLearningTv = Utils.findRequiredViewAsType(source, R.id.fragment_profile_languages_learning_tv, "field 'fragmentProfileLanguagesLearningTv'", AppCompatTextView.class);
    target.fragmentProfileLanguagesLearningLl = Utils.findRequiredViewAsType(source, R.id.fragment_profile_languages_learning_ll, "field 'fragmentProfileLanguagesLearningLl'", LinearLayout.class);
    target.fragmentProfilePlacesVisitedTv = Utils.findRequiredViewAsType(source, R.id.fragment_profile_places_visited_tv, "field 'fragmentProfilePlacesVisitedTv'", AppCompatTextView.class);
    target.fragmentProfilePlacesVisitedLl = Utils.findRequiredViewAsType(source, R.id.fragment_profile_places_visited_ll, "field 'fragmentProfilePlacesVisitedLl'", LinearLayout.class);
    target.fragmentProfilePlacesLivedTv = Utils.findRequiredViewAsType(source, R.id.fragment_profile_places_lived_tv, "field 'fragmentProfilePlacesLivedTv'", AppCompatTextView.class);
    target.fragmentProfilePlacesLivedLl = Utils.findRequiredViewAsType(source, R.id.fragment_profile_places_lived_ll, "field 'fragmentProfilePlacesLivedLl'", LinearLayout.class);
    target.fragmentProfileMoreViewLl = Utils.findRequiredViewAsType(source, R.id.fragment_profile_more_view_ll, "field 'fragmentProfileMoreViewLl'", LinearLayout.class);
    target.fragmentProfileMoreCardview = Utils.findRequiredViewAsType(source, R.id.fragment_profile_more_cardview, "field 'fragmentProfileMoreCardview'", CardView.class);
    // The scroll root is bound last but looked up the same way, so source must be that view or
    // contain it.
    target.fragmentProfile = Utils.findRequiredViewAsType(source, R.id.fragment_profile, "field 'fragmentProfile'", NestedScrollView.class);
  }

  @Override
  public void unbind() {
    // Reading the field into a local lets the null check and the clearing below work on one
    // reference.
    T target = this.target;
    // Guards against a second unbind: after the first call the target is null, so a repeat call
    // throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing each field releases the views from the fragment. Afterwards, code that reads these
    // fields must not run until a new binding fills them again.
    target.fragmentProfileNameTv = null;
    target.fragmentProfileNameLl = null;
    target.fragmentProfileUsernameTv = null;
    target.fragmentProfileUsernameLl = null;
    target.fragmentProfileGenderTv = null;
    target.fragmentProfileAgeTv = null;
    target.fragmentProfileAgeLl = null;
    target.fragmentProfileGenderLl = null;
    target.fragmentProfileLocationTv = null;
    target.fragmentProfileLocationLl = null;
    target.fragmentProfileHometownTv = null;
    target.fragmentProfileHometownLl = null;
    target.fragmentProfilePersonalViewLl = null;
    target.fragmentProfilePersonalCardview = null;
    target.fragmentProfileBioTv = null;
    target.fragmentProfileBioLl = null;
    target.fragmentProfileInterestsTv = null;
    target.fragmentProfileInterestsLl = null;
    target.fragmentProfileEducationTv = null;
    target.fragmentProfileEducationLl = null;
    target.fragmentProfileOccupationTv = null;
    target.fragmentProfileOccupationLl = null;
    target.fragmentProfileAboutViewLl = null;
    target.fragmentProfileAboutCardview = null;
    target.fragmentProfileLanguagesTv = null;
    target.fragmentProfileLanguagesLl = null;
    target.fragmentProfileLanguagesLearningTv = null;
    target.fragmentProfileLanguagesLearningLl = null;
    target.fragmentProfilePlacesVisitedTv = null;
    target.fragmentProfilePlacesVisitedLl = null;
    target.fragmentProfilePlacesLivedTv = null;
    target.fragmentProfilePlacesLivedLl = null;
    target.fragmentProfileMoreViewLl = null;
    target.fragmentProfileMoreCardview = null;
    target.fragmentProfile = null;

    // Clearing the target comes last; it both releases the fragment and makes the guard above
    // reject any further call.
    this.target = null;
  }
}
