/*
 * Connects the edit-profile screen's views to the fields of an EditProfileActivity and sends taps
 * on five of them to its handler methods. The constructor looks up each view by resource id under
 * the given root and checks its type. For the five clickable views it also keeps the view in a
 * private field and installs a click listener. unbind undoes this by nulling the activity's
 * fields, removing those listeners and dropping the target. unbind can succeed only once, because
 * a second call finds target null and throws.
 */
package com.codemybrainsout.travelguide.activity;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.codemybrainsout.travelguide.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class EditProfileActivity_ViewBinding<T extends EditProfileActivity> implements Unbinder {
  /**
   * Holds the activity whose fields are filled in; unbind sets it to null, and that null is what
   * marks the bindings as cleared.
   */
  protected T target;

  /**
   * The views that carry click listeners (cancel, save, image, male and female) are kept here so
   * unbind can detach their listeners even after the matching fields on the target have been
   * nulled.
   */
  private View cancelView;

  private View saveView;

  private View imageView;

  private View maleView;

  private View femaleView;

  /**
   * Each lookup searches source by id. The quoted description, which names the field and, for
   * clickable views, the handler method, is what appears in the exception if the id is missing or
   * the view has the wrong type. Binding stops at the first failure.
   */
  public EditProfileActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for each view that needs both a field and a listener, so the same instance goes to
    // the field, the private reference and setOnClickListener.
    View view;
    view = Utils.findRequiredView(source, R.id.activity_edit_profile_cancel, "field 'activityEditProfileCancel' and method 'cancel'");
    // castView checks the found view against LinearLayout before assigning it, so a layout with a
    // different widget under this id fails here rather than at first use.
    target.activityEditProfileCancel = Utils.castView(view, R.id.activity_edit_profile_cancel, "field 'activityEditProfileCancel'", LinearLayout.class);
    cancelView = view;
    // ButterKnife's DebouncingOnClickListener ignores a click that arrives while an earlier one is
    // still pending, so a quick double tap calls cancel only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_edit_profile_save, "field 'activityEditProfileSave' and method 'saveBasic'");
    target.activityEditProfileSave = Utils.castView(view, R.id.activity_edit_profile_save, "field 'activityEditProfileSave'", LinearLayout.class);
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.saveBasic();
      }
    });
    // Views with no click handler use findRequiredViewAsType, which does the lookup and the type
    // check in one call and needs no private reference.
    target.activityEditProfileAppBar = Utils.findRequiredViewAsType(source, R.id.activity_edit_profile_app_bar, "field 'activityEditProfileAppBar'", AppBarLayout.class);
    // Tapping the profile image calls dialogChooseFrom on the activity.
    view = Utils.findRequiredView(source, R.id.activity_edit_profile_image, "field 'activityEditProfileImage' and method 'dialogChooseFrom'");
    target.activityEditProfileImage = Utils.castView(view, R.id.activity_edit_profile_image, "field 'activityEditProfileImage'", SimpleDraweeView.class);
    imageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.dialogChooseFrom();
      }
    });
    // Each text field comes as a pair: the edit text that holds the value and the TextInputLayout
    // that wraps it.
    target.activityEditProfileNameET = Utils.findRequiredViewAsType(source, R.id.activity_edit_profile_name_ET, "field 'activityEditProfileNameET'", AppCompatEditText.class);
    target.activityEditProfileNameTIL = Utils.findRequiredViewAsType(source, R.id.activity_edit_profile_name_TIL, "field 'activityEditProfileNameTIL'", TextInputLayout.class);
    target.activityEditProfileUsernameET = Utils.findRequiredViewAsType(source, R.id.activity_edit_profile_username_ET, "field 'activityEditProfileUsernameET'", AppCompatEditText.class);
    target.activityEditProfileUsernameTIL = Utils.findRequiredViewAsType(source, R.id.activity_edit_profile_username_TIL, "field 'activityEditProfileUsernameTIL'", TextInputLayout.class);
    target.activityEditProfileDobET = Utils.findRequiredViewAsType(source, R.id.activity_edit_profile_dob_ET, "field 'activityEditProfileDobET'", AppCompatEditText.class);
    target.activityEditProfileDobTIL = Utils.findRequiredViewAsType(source, R.id.activity_edit_profile_dob_TIL, "field 'activityEditProfileDobTIL'", TextInputLayout.class);
    target.activityEditProfileLocationET = Utils.findRequiredViewAsType(source, R.id.activity_edit_profile_location_ET, "field 'activityEditProfileLocationET'", AppCompatEditText.class);
    target.activityEditProfileLocationTIL = Utils.findRequiredViewAsType(source, R.id.activity_edit_profile_location_TIL, "field 'activityEditProfileLocationTIL'", TextInputLayout.class);
    target.activityEditProfileHometownET = Utils.findRequiredViewAsType(source, R.id.activity_edit_profile_hometown_ET, "field 'activityEditProfileHometownET'", AppCompatEditText.class);
    target.activityEditProfileHometownTIL = Utils.findRequiredViewAsType(source, R.id.activity_edit_profile_hometown_TIL, "field 'activityEditProfileHometownTIL'", TextInputLayout.class);
    target.activityEditProfilePersonalCardView = Utils.findRequiredViewAsType(source, R.id.activity_edit_profile_personal_card_view, "field 'activityEditProfilePersonalCardView'", CardView.class);
    // The male icon and radio button are bound only as fields; the click listener sits on the
    // surrounding LinearLayout, so a tap anywhere in that row calls male().
    target.activityEditProfileMaleIV = Utils.findRequiredViewAsType(source, R.id.activity_edit_profile_male_IV, "field 'activityEditProfileMaleIV'", ImageView.class);
    target.activityEditProfileMaleRB = Utils.findRequiredViewAsType(source, R.id.activity_edit_profile_male_RB, "field 'activityEditProfileMaleRB'", RadioButton.class);
    view = Utils.findRequiredView(source, R.id.activity_edit_profile_male_LL, "field 'activityEditProfileMaleLL' and method 'male'");
    target.activityEditProfileMaleLL = Utils.castView(view, R.id.activity_edit_profile_male_LL, "field 'activityEditProfileMaleLL'", LinearLayout.class);
    maleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.male();
      }
    });
    target.activityEditProfileFemaleIV = Utils.findRequiredViewAsType(source, R.id.activity_edit_profile_female_IV, "field 'activityEditProfileFemaleIV'", ImageView.class);
    target.activityEditProfileFemaleRB = Utils.findRequiredViewAsType(source, R.id.activity_edit_profile_female_RB, "field 'activityEditProfileFemaleRB'", RadioButton.class);
    // The female row is wired the same way as the male row and calls female() instead.
    view = Utils.findRequiredView(source, R.id.activity_edit_profile_female_LL, "field 'activityEditProfileFemaleLL' and method 'female'");
    target.activityEditProfileFemaleLL = Utils.castView(view, R.id.activity_edit_profile_female_LL, "field 'activityEditProfileFemaleLL'", LinearLayout.class);
    femaleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.female();
      }
    });
    // The remaining lookups bind the gender and about cards, the about-section text pairs and the
    // root coordinator layout; none of them has a handler.
    target.activityEditProfileGenderCardView = Utils.findRequiredViewAsType(source, R.id.activity_edit_profile_gender_card_view, "field 'activityEditProfileGenderCardView'", CardView.class);
    target.activityEditProfileBioET = Utils.findRequiredViewAsType(source, R.id.activity_edit_profile_bio_ET, "field 'activityEditProfileBioET'", AppCompatEditText.class);
    target.activityEditProfileBioTIL = Utils.findRequiredViewAsType(source, R.id.activity_edit_profile_bio_TIL, "field 'activityEditProfileBioTIL'", TextInputLayout.class);
    target.activityEditProfileEducationET = Utils.findRequiredViewAsType(source, R.id.activity_edit_profile_education_ET, "field 'activityEditProfileEducationET'", AppCompatEditText.class);
    target.activityEditProfileEducationTIL = Utils.findRequiredViewAsType(source, R.id.activity_edit_profile_education_TIL, "field 'activityEditProfileEducationTIL'", TextInputLayout.class);
    target.activityEditProfileOccupationET = Utils.findRequiredViewAsType(source, R.id.activity_edit_profile_occupation_ET, "field 'activityEditProfileOccupationET'", AppCompatEditText.class);
    target.activityEditProfileOccupationTIL = Utils.findRequiredViewAsType(source, R.id.activity_edit_profile_occupation_TIL, "field 'activityEditProfileOccupationTIL'", TextInputLayout.class);
    target.activityEditProfileInterestsET = Utils.findRequiredViewAsType(source, R.id.activity_edit_profile_interests_ET, "field 'activityEditProfileInterestsET'", AppCompatEditText.class);
    target.activityEditProfileInterestsTIL = Utils.findRequiredViewAsType(source, R.id.activity_edit_profile_interests_TIL, "field 'activityEditProfileInterestsTIL'", TextInputLayout.class);
    target.activityEditProfileAboutCardView = Utils.findRequiredViewAsType(source, R.id.activity_edit_profile_about_card_view, "field 'activityEditProfileAboutCardView'", CardView.class);
    target.activityEditProfileCoordinatorLayout = Utils.findRequiredViewAsType(source, R.id.activity_edit_profile_coordinator_layout, "field 'activityEditProfileCoordinatorLayout'", CoordinatorLayout.class);
  }

  /**
   * Must run at most once per binding. It nulls every field the constructor set, in the same
   * order, so the activity stops holding references to the views.
   */
  @Override
  public void unbind() {
    T target = this.target;
    // A repeated call fails fast here instead of hitting a NullPointerException on the
    // already-cleared view references below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.activityEditProfileCancel = null;
    target.activityEditProfileSave = null;
    target.activityEditProfileAppBar = null;
    target.activityEditProfileImage = null;
    target.activityEditProfileNameET = null;
    target.activityEditProfileNameTIL = null;
    target.activityEditProfileUsernameET = null;
    target.activityEditProfileUsernameTIL = null;
    target.activityEditProfileDobET = null;
    target.activityEditProfileDobTIL = null;
    target.activityEditProfileLocationET = null;
    target.activityEditProfileLocationTIL = null;
    target.activityEditProfileHometownET = null;
    target.activityEditProfileHometownTIL = null;
    target.activityEditProfilePersonalCardView = null;
    target.activityEditProfileMaleIV = null;
    target.activityEditProfileMaleRB = null;
    target.activityEditProfileMaleLL = null;
    target.activityEditProfileFemaleIV = null;
    target.activityEditProfileFemaleRB = null;
    target.activityEditProfileFemaleLL = null;
    target.activityEditProfileGenderCardView = null;
    target.activityEditProfileBioET = null;
    target.activityEditProfileBioTIL = null;
    target.activityEditProfileEducationET = null;
    target.activityEditProfileEducationTIL = null;
    target.activityEditProfileOccupationET = null;
    target.activityEditProfileOccupationTIL = null;
    target.activityEditProfileInterestsET = null;
    target.activityEditProfileInterestsTIL = null;
    target.activityEditProfileAboutCardView = null;
    target.activityEditProfileCoordinatorLayout = null;

    // Each listener is removed before its reference is dropped. Nulling the field first would
    // leave the anonymous listener, which holds the activity, attached to the view.
    cancelView.setOnClickListener(null);
    cancelView = null;
    saveView.setOnClickListener(null);
    saveView = null;
    imageView.setOnClickListener(null);
    imageView = null;
    maleView.setOnClickListener(null);
    maleView = null;
    femaleView.setOnClickListener(null);
    femaleView = null;

    // Set last so that a failure earlier in unbind leaves target in place.
    this.target = null;
  }
}
