/*
 * Displays one record's text fields in three card sections. The values come either from preference
 * storage or from a serialized Restaurant passed in through the argument bundle. newInstance packs
 * the source choice and the record into that bundle, a(Bundle) unpacks them, and the view-building
 * a(LayoutInflater, ...) binds the views and then calls one of the two load methods. Both load
 * methods fill the shared string fields and end in setDataToViews. That method copies the strings
 * into text views, hides each row whose text is blank after trimming, and hides each card left
 * with only its title visible, but it does so only while the context field is set.
 */
package com.codemybrainsout.travelguide.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.codemybrainsout.travelguide.R;
import com.codemybrainsout.travelguide.model.Restaurant;
import com.codemybrainsout.travelguide.utils.AppUtils;
import com.codemybrainsout.travelguide.utils.PrefsHelper;

/**
 * Shows one profile record in three card sections. Each row is hidden when its text is blank, and
 * a card is hidden when none of its rows remain visible.
 */
public class ProfileFragment extends android.support.v4.b.l {

// ATTRIBUTES

    @BindView(R.id.fragment_profile) NestedScrollView fragmentProfile;
    /**
     * Each entry pairs a text view (Tv) with the row layout (Ll) that holds it; setDataToViews
     * sets the row layout's visibility from the text view's contents.
     */
    @BindView(R.id.fragment_profile_name_tv) AppCompatTextView fragmentProfileNameTv;
    @BindView(R.id.fragment_profile_name_ll) LinearLayout fragmentProfileNameLl;
    @BindView(R.id.fragment_profile_username_tv) AppCompatTextView fragmentProfileUsernameTv;
    @BindView(R.id.fragment_profile_username_ll) LinearLayout fragmentProfileUsernameLl;
    @BindView(R.id.fragment_profile_gender_tv) AppCompatTextView fragmentProfileGenderTv;
    @BindView(R.id.fragment_profile_age_tv) AppCompatTextView fragmentProfileAgeTv;
    @BindView(R.id.fragment_profile_age_ll) LinearLayout fragmentProfileAgeLl;
    @BindView(R.id.fragment_profile_gender_ll) LinearLayout fragmentProfileGenderLl;
    @BindView(R.id.fragment_profile_location_tv) AppCompatTextView fragmentProfileLocationTv;
    @BindView(R.id.fragment_profile_location_ll) LinearLayout fragmentProfileLocationLl;
    @BindView(R.id.fragment_profile_hometown_tv) AppCompatTextView fragmentProfileHometownTv;
    @BindView(R.id.fragment_profile_hometown_ll) LinearLayout fragmentProfileHometownLl;
    /**
     * The three *ViewLl containers and their CardViews make up the sections: countVisibleChildren
     * inspects the container, and its result is applied to the card.
     */
    @BindView(R.id.fragment_profile_personal_view_ll) LinearLayout fragmentProfilePersonalViewLl;
    @BindView(R.id.fragment_profile_personal_cardview) CardView fragmentProfilePersonalCardview;
    @BindView(R.id.fragment_profile_bio_tv) AppCompatTextView fragmentProfileBioTv;
    @BindView(R.id.fragment_profile_bio_ll) LinearLayout fragmentProfileBioLl;
    @BindView(R.id.fragment_profile_interests_tv) AppCompatTextView fragmentProfileInterestsTv;
    @BindView(R.id.fragment_profile_interests_ll) LinearLayout fragmentProfileInterestsLl;
    @BindView(R.id.fragment_profile_education_tv) AppCompatTextView fragmentProfileEducationTv;
    @BindView(R.id.fragment_profile_education_ll) LinearLayout fragmentProfileEducationLl;
    @BindView(R.id.fragment_profile_occupation_tv) AppCompatTextView fragmentProfileOccupationTv;
    @BindView(R.id.fragment_profile_occupation_ll) LinearLayout fragmentProfileOccupationLl;
    @BindView(R.id.fragment_profile_about_view_ll) LinearLayout fragmentProfileAboutViewLl;
    @BindView(R.id.fragment_profile_about_cardview) CardView fragmentProfileAboutCardview;
    @BindView(R.id.fragment_profile_languages_tv) AppCompatTextView fragmentProfileLanguagesTv;
    @BindView(R.id.fragment_profile_languages_ll) LinearLayout fragmentProfileLanguagesLl;
    @BindView(R.id.fragment_profile_languages_learning_tv) AppCompatTextView fragmentProfileLanguagesLearningTv;
    @BindView(R.id.fragment_profile_languages_learning_ll) LinearLayout fragmentProfileLanguagesLearningLl;
    @BindView(R.id.fragment_profile_places_visited_tv) AppCompatTextView fragmentProfilePlacesVisitedTv;
    @BindView(R.id.fragment_profile_places_visited_ll) LinearLayout fragmentProfilePlacesVisitedLl;
    @BindView(R.id.fragment_profile_places_lived_tv) AppCompatTextView fragmentProfilePlacesLivedTv;
    @BindView(R.id.fragment_profile_places_lived_ll) LinearLayout fragmentProfilePlacesLivedLl;
    @BindView(R.id.fragment_profile_more_view_ll) LinearLayout fragmentProfileMoreViewLl;
    @BindView(R.id.fragment_profile_more_cardview) CardView fragmentProfileMoreCardview;

    /**
     * Picks the data source: true reads preferences and ignores any passed record, while false
     * uses the deserialized record.
     */
    boolean useLocalProfile = false;
    /**
     * Values to display; each starts empty, so a field that is never loaded renders as a hidden
     * row.
     */
    String name = "";
    String username = "";
    String gender = "";
    String dob = "";
    String location = "";
    String hometown = "";
    String bio = "";
    String interests = "";
    String occupation = "";
    String education = "";
    /**
     * Neither load method writes these four, so they keep their empty default and their rows end
     * up hidden.
     */
    String languages = "";
    String languagesLearning = "";
    String placesVisited = "";
    String placesLived = "";

    /**
     * Set only when useLocalProfile is false and the bundle held a record; null otherwise.
     */
    private Restaurant profile;
    /**
     * Non-null only between a(Context) and c(); setDataToViews uses it purely as a gate.
     */
    private Context context;

    /**
     * Log tag used by the view-building step; setDataToViews logs under a literal name instead.
     */
    private String tag = ProfileFragment.class.getSimpleName();

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment ProfileFragment.
     */
    public static ProfileFragment newInstance(boolean useLocalProfile, Restaurant profile) {
        // The boolean always goes under "param1", but "param2" is written only for a non-null
        // profile. Without it, a(Bundle) gets null back and the view step logs "Profile is null"
        // instead of rendering.
        ProfileFragment fragment = new ProfileFragment();
        Bundle args = new Bundle();
        args.putBoolean("param1", useLocalProfile);
        if(profile != null) {
            // putSerializable requires Restaurant to be Serializable; a(Bundle) reads the object
            // back under the same key and casts it.
            args.putSerializable("param2", profile);
        }
        fragment.g(args);
        return fragment;
    }

    public ProfileFragment() {
        // Required empty public constructor
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        // When no bundle is present, useLocalProfile stays false and profile stays null, so the
        // view step only logs.
        if (h() != null) {
            this.useLocalProfile = h().getBoolean("param1");
            if(!useLocalProfile) {
                // The record is read only in the non-local case; with useLocalProfile true, a
                // stored record is ignored.
                this.profile = (Restaurant) h().getSerializable("param2");
            }
        }
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        // Binding must come before either load method, because setDataToViews writes through the
        // bound fields and would hit nulls otherwise.
        ButterKnife.bind(this, view);

        // Example: newInstance(true, r) renders from preferences, newInstance(false, r) renders r,
        // and newInstance(false, null) renders nothing.
        if(useLocalProfile) {
            loadFromPreferences();
        } else {
            if(profile != null) {
                loadFromProfile();
            } else {
                // With no record, the views keep their content from the layout file, and no row or
                // card is hidden.
                Log.i(tag, "Profile is null");
            }
        }

        return view;
    }

    public void loadFromPreferences() {
        // Reads ten string values, one per key, each passing an empty string as the third
        // argument; dob is not shown directly but is turned into an age in setDataToViews.
        this.name = PrefsHelper.getString(i(), "name", "");
        this.username = PrefsHelper.getString(i(), "username", "");
        this.gender = PrefsHelper.getString(i(), "gender", "");
        this.dob = PrefsHelper.getString(i(), "dob", "");
        this.location = PrefsHelper.getString(i(), "location", "");
        this.hometown = PrefsHelper.getString(i(), "hometown", "");
        this.bio = PrefsHelper.getString(i(), "bio", "");
        this.interests = PrefsHelper.getString(i(), "interests", "");
        this.education = PrefsHelper.getString(i(), "education", "");
        this.occupation = PrefsHelper.getString(i(), "occupation", "");

        this.setDataToViews();
    }

    public void loadFromProfile() {
       // Copies ten getter results into the display fields in a fixed one-to-one pairing. A null
       // result becomes empty text in setText, so its row is hidden, and a null dob skips the age
       // block.
       this.name = profile.getAddress();
       this.username = profile.getPhone();
       this.gender = profile.getEmail();
       this.dob = profile.getName();
       this.location = profile.getCuisine();
       this.hometown = profile.getImageUrl();
       this.bio = profile.getWebsite();
       this.interests = profile.getRating();
       this.education = profile.getPriceRange();
       this.occupation = profile.getOpeningHours();

        this.setDataToViews();

    }

    public void setDataToViews() {
        // Without an attached context nothing is written, so a call after c() has no effect.
        if(context != null) {
            Log.i("ProfileFragment", "Setting data to views");
            fragmentProfileNameTv.setText(this.name);
            fragmentProfileUsernameTv.setText(this.username);
            fragmentProfileGenderTv.setText(this.gender);

            // The age row is driven by dob rather than by copied text; an empty dob skips this
            // block, and the row pass below then judges whatever the age view already holds.
            if (!TextUtils.isEmpty(this.dob)) {
                int age = AppUtils.calculateAge(this.dob);
                // A computed age of 0 hides the row. Any other value, for example 34, is written
                // as the text "34", and the row pass below keeps that row visible.
                if (age == 0) {
                    fragmentProfileAgeLl.setVisibility(View.GONE);
                } else {
                    fragmentProfileAgeTv.setText("" + age);
                }
            }

            fragmentProfileLocationTv.setText(this.location);
            fragmentProfileHometownTv.setText(this.hometown);
            fragmentProfileBioTv.setText(this.bio);
            fragmentProfileInterestsTv.setText(this.interests);
            fragmentProfileEducationTv.setText(this.education);
            fragmentProfileOccupationTv.setText(this.occupation);
            fragmentProfileLanguagesTv.setText(this.languages);
            fragmentProfileLanguagesLearningTv.setText(this.languagesLearning);
            fragmentProfilePlacesVisitedTv.setText(this.placesVisited);
            fragmentProfilePlacesLivedTv.setText(this.placesLived);

            // Rows are judged by the displayed text after trimming: "   " trims to "" and its row
            // becomes GONE, while "Paris" stays VISIBLE. Each row is set both ways, so a later
            // reload can bring back a row hidden earlier.
            fragmentProfileNameLl.setVisibility(TextUtils.isEmpty(fragmentProfileNameTv.getText().toString().trim()) ? View.GONE : View.VISIBLE);
            fragmentProfileUsernameLl.setVisibility(TextUtils.isEmpty(fragmentProfileUsernameTv.getText().toString().trim()) ? View.GONE : View.VISIBLE);
            fragmentProfileGenderLl.setVisibility(TextUtils.isEmpty(fragmentProfileGenderTv.getText().toString().trim()) ? View.GONE : View.VISIBLE);
            fragmentProfileAgeLl.setVisibility(TextUtils.isEmpty(fragmentProfileAgeTv.getText().toString().trim()) ? View.GONE : View.VISIBLE);
            fragmentProfileLocationLl.setVisibility(TextUtils.isEmpty(fragmentProfileLocationTv.getText().toString().trim()) ? View.GONE : View.VISIBLE);
            fragmentProfileHometownLl.setVisibility(TextUtils.isEmpty(fragmentProfileHometownTv.getText().toString().trim()) ? View.GONE : View.VISIBLE);
            fragmentProfileBioLl.setVisibility(TextUtils.isEmpty(fragmentProfileBioTv.getText().toString().trim()) ? View.GONE : View.VISIBLE);
            fragmentProfileInterestsLl.setVisibility(TextUtils.isEmpty(fragmentProfileInterestsTv.getText().toString().trim()) ? View.GONE : View.VISIBLE);
            fragmentProfileEducationLl.setVisibility(TextUtils.isEmpty(fragmentProfileEducationTv.getText().toString().trim()) ? View.GONE : View.VISIBLE);
            fragmentProfileOccupationLl.setVisibility(TextUtils.isEmpty(fragmentProfileOccupationTv.getText().toString().trim()) ? View.GONE : View.VISIBLE);
            fragmentProfileLanguagesLl.setVisibility(TextUtils.isEmpty(fragmentProfileLanguagesTv.getText().toString().trim()) ? View.GONE : View.VISIBLE);
            fragmentProfileLanguagesLearningLl.setVisibility(TextUtils.isEmpty(fragmentProfileLanguagesLearningTv.getText().toString().trim()) ? View.GONE : View.VISIBLE);
            fragmentProfilePlacesVisitedLl.setVisibility(TextUtils.isEmpty(fragmentProfilePlacesVisitedTv.getText().toString().trim()) ? View.GONE : View.VISIBLE);
            fragmentProfilePlacesLivedLl.setVisibility(TextUtils.isEmpty(fragmentProfilePlacesLivedTv.getText().toString().trim()) ? View.GONE : View.VISIBLE);

            // Each container's first child is the card's title, so a count over 1 means at least
            // one filled row. This pass must run after the row pass above, because it counts the
            // visibilities set there.
            fragmentProfilePersonalCardview.setVisibility(countVisibleChildren(fragmentProfilePersonalViewLl) > 1 ?  View.VISIBLE : View.GONE);
            fragmentProfileAboutCardview.setVisibility(countVisibleChildren(fragmentProfileAboutViewLl) > 1 ?  View.VISIBLE : View.GONE);
            fragmentProfileMoreCardview.setVisibility(countVisibleChildren(fragmentProfileMoreViewLl) > 1 ?  View.VISIBLE : View.GONE);
        }
    }

    /**
     * Counts direct children whose visibility is exactly VISIBLE. INVISIBLE and GONE children are
     * not counted and nested views are not examined; a null group yields 0, which hides its card.
     */
    private int countVisibleChildren(ViewGroup viewGroup) {
        int count = 0;
        if (viewGroup != null) {
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View v = viewGroup.getChildAt(i);

                if (v.getVisibility() == View.VISIBLE) { //View.Visible is 0x0
                    count++;
                }
            }
        }
        return count;
    }

    @Override
    public void a(Context context) {
        super.a(context);
        this.context = context;
    }

    @Override
    public void c() {
        super.c();
        this.context = null;
    }

    @Override
    public void f() {
        super.f();
    }
}
