/*
 * Shows a place's details: a header with name, rating, location and a photo slider, plus Info and
 * Reviews tabs. onCreate reads the place id and display values from the intent extras, sets up the
 * toolbar and slider, then calls loadPlaceDetails. That method checks connectivity and sends an
 * asynchronous place-details request with ApiConfig.apiKey. When the response status is "OK",
 * parseDetails fills the location and slider, and setupViewPager hands the whole response JSON to
 * both tab fragments. A failed request or no network switches to the no-internet view, and retry
 * reruns the same load.
 */
package com.codemybrainsout.travelguide.activity;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.codemybrainsout.travelguide.R;
import com.codemybrainsout.travelguide.adapter.TabPagerAdapter;
import com.codemybrainsout.travelguide.config.ApiConfig;
import com.codemybrainsout.travelguide.fragment.InfoFragment;
import com.codemybrainsout.travelguide.fragment.ReviewFragment;
import com.codemybrainsout.travelguide.model.Destination;
import com.codemybrainsout.travelguide.network.ApiClient;
import com.codemybrainsout.travelguide.utils.AppUtils;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaceDetailActivity extends BaseActivity implements ViewPagerEx.OnPageChangeListener {
	/**
	 * Rebuilt by parseDetails for each response. In each entry, date holds the large photo URL,
	 * authorName the small one and text the place name.
	 */
	List<Destination.Comment> photos;
	@BindView(R.id.activity_place_toolbar)
	Toolbar activityPlaceToolbar;
	@BindView(R.id.activity_place_viewpager)
	ViewPager activityPlaceViewpager;
	@BindView(R.id.activity_place_place_tab_layout)
	TabLayout activityPlacePlaceTabLayout;
	/**
	 * Stays empty when the intent has no "placeid" extra. The other strings stay null when their
	 * extras are absent.
	 */
	String placeId = "";
	String placeName;
	String photoUrl;
	String rating;
	String distance;

	@BindView(R.id.activity_place_rating_IV)
	ImageView activityPlaceRatingIV;
	@BindView(R.id.activity_place_rating_TV)
	AppCompatTextView activityPlaceRatingTV;
	@BindView(R.id.activity_place_slider)
	SliderLayout activityPlaceSlider;

	@BindView(R.id.activity_place_location_TV)
	AppCompatTextView activityPlaceLocationTV;
	@BindView(R.id.activity_place_appbar_layout)
	AppBarLayout activityPlaceAppbarLayout;
	@BindView(R.id.activity_place_coordinator_layout)
	CoordinatorLayout activityPlaceCoordinatorLayout;
	@BindView(R.id.activity_place_image_layout_RL)
	RelativeLayout activityPlaceImageLayoutRL;
	@BindView(R.id.activity_place_name_layout_LL)
	LinearLayout activityPlaceNameLayoutLL;
	@BindView(R.id.activity_place_name_TV)
	AppCompatTextView activityPlaceNameTV;
	@BindView(R.id.activity_place_detail_LL)
	LinearLayout activityPlaceDetailLL;
	@BindView(R.id.activity_place_current_indicator_TV)
	AppCompatTextView activityPlaceCurrentIndicatorTV;
	@BindView(R.id.activity_place_indicator_LL)
	LinearLayout activityPlaceIndicatorLL;
	@BindView(R.id.activity_place_total_indicator_TV)
	AppCompatTextView activityPlaceTotalIndicatorTV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_place_detail);
		ButterKnife.bind(this);
		if (getIntent().hasExtra("placeid")) {
			placeId = getIntent().getStringExtra("placeid");
		}
		if (getIntent().hasExtra("name")) {
			placeName = getIntent().getStringExtra("name");
		}
		if (getIntent().hasExtra("photo")) {
			photoUrl = getIntent().getStringExtra("photo");
		}
		if (getIntent().hasExtra("rating")) {
			rating = getIntent().getStringExtra("rating");
		}
		if (getIntent().hasExtra("distance")) {
			distance = getIntent().getStringExtra("distance");
		}
		setSupportActionBar(activityPlaceToolbar);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setTitle(placeName);
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowHomeEnabled(true);
		}
		// With auto-cycling off, the slider moves only when swiped. offsetLeftAndRight shifts it 2
		// pixels sideways, and this activity listens for page changes to update the counter.
		activityPlaceSlider.stopAutoCycle();
		activityPlaceSlider.offsetLeftAndRight(2);
		activityPlaceSlider.addOnPageChangeListener(this);
		loadPlaceDetails();
	}

	/**
	 * Hides the pager, tabs, image header and name header and shows the no-internet view in the
	 * detail layout, or does the reverse.
	 */
	private void setOffline(boolean islost) {
		if (islost) {
			showNoInternetView(this, activityPlaceDetailLL);
			activityPlaceViewpager.setVisibility(View.GONE);
			activityPlacePlaceTabLayout.setVisibility(View.GONE);
			activityPlaceImageLayoutRL.setVisibility(View.GONE);
			activityPlaceNameLayoutLL.setVisibility(View.GONE);
		} else {
			removeNoInternetView(activityPlaceDetailLL);
			activityPlaceViewpager.setVisibility(View.VISIBLE);
			activityPlacePlaceTabLayout.setVisibility(View.VISIBLE);
			activityPlaceImageLayoutRL.setVisibility(View.VISIBLE);
			activityPlaceNameLayoutLL.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Builds two tabs, Info and Reviews, each created from the full response JSON as a string.
	 * Info also gets the distance extra. An offscreen limit of 2 keeps both fragments alive while
	 * the user switches tabs.
	 */
	private void setupViewPager(ViewPager viewPager, JSONObject object) {
		TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), this);
		InfoFragment infoFragment = new InfoFragment();
		adapter.addFragment(infoFragment.newInstance(object.toString(), distance), "Info");

		ReviewFragment reviewFragment = new ReviewFragment();
		adapter.addFragment(reviewFragment.newInstance(object.toString()), "Reviews");
		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(adapter);
	}

	/**
	 * Runs the base retry, then repeats the connectivity check and the request.
	 */
	@Override
	public void retry() {
		super.retry();
		loadPlaceDetails();
	}

	private void loadPlaceDetails() {
		// The connection is checked before anything is sent, so offline no request is made.
		if (!(AppUtils.isNetworkConnected(this))) {
			setOffline(true);
		} else {
			setOffline(false);
			activityPlaceNameTV.setText(placeName);
			// A one-character rating gets ".0" appended, so "4" shows as "4.0" while "4.5" stays
			// as is. A null rating becomes "null" here, takes the else branch and shows an empty
			// string.
			if (String.valueOf(rating).length() == 1) {
				activityPlaceRatingTV.setText(TextUtils.isEmpty(rating) ? "" : rating + ".0");
			} else {
				activityPlaceRatingTV.setText(TextUtils.isEmpty(rating) ? "" : rating);
			}
			Call<JsonObject> callDetails = ApiClient.getPlacesApi().getPlaceDetails(placeId, ApiConfig.apiKey);
			callDetails.enqueue(new Callback<JsonObject>() {
				@Override
				public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
					// With no body or a non-2xx response, the screen keeps the header set above
					// and gets no tabs.
					if (response != null && response.body() != null) {
						String json1 = response.body().toString();
						Log.i(TAG, json1);
						if (response.isSuccessful()) {
							try {
								JSONObject jsonObj1 = new JSONObject(String.valueOf(response.body()));
								// Tabs and slider are built only when status is "OK"; any other
								// status leaves them empty. A failed request shows the no-internet view.
								if (jsonObj1.getString("status").equals("OK")) {
									parseDetails(jsonObj1);
									setupViewPager(activityPlaceViewpager, jsonObj1);
									activityPlacePlaceTabLayout.setupWithViewPager(activityPlaceViewpager);
								}
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
						}
					}
				}

				@Override
				public void onFailure(Call<JsonObject> call, Throwable t) {
					t.printStackTrace();
					setOffline(true);
				}
			});
		}
	}

	/**
	 * Reads the place name, location and photos from "result". The name replaces placeName, but
	 * the title and name text set earlier keep the extra's value. An empty address_components
	 * array leaves the location out.
	 */
	private void parseDetails(JSONObject jsonObject) {
		try {
			JSONObject resultObj = jsonObject.getJSONObject("result");
			if (resultObj.has("name")) {
				placeName = resultObj.getString("name");
			}
			if (resultObj.has("address_components") && resultObj.getJSONArray("address_components").length() > 0) {
				if (resultObj.getJSONArray("address_components").getJSONObject(0).has("long_name")) {
					String location = resultObj.getJSONArray("address_components").getJSONObject(0).getString("long_name");
					activityPlaceLocationTV.setText(location);
					activityPlaceRatingIV.setVisibility(View.VISIBLE);
					activityPlaceRatingTV.setVisibility(View.VISIBLE);
				}
			}
			photos = new ArrayList<>();
			if (resultObj.has("photos")) {
				JSONArray photoArr = resultObj.getJSONArray("photos");
				// Each photo_reference is appended to both the large and the small URL prefix. The
				// slider loads the small URL, and the caption is the placeName just read from the
				// result.
				for (int i = 0; i < photoArr.length(); i++) {
					Destination.Comment media = new Destination.Comment();
					media.date = ApiConfig.largePhotoUrl + photoArr.getJSONObject(i).getString("photo_reference");
					media.authorName = ApiConfig.smallPhotoUrl + photoArr.getJSONObject(i).getString("photo_reference");
					media.text = placeName;
					photos.add(media);
					com.daimajia.slider.library.SliderTypes.TextSliderView textSliderView = new com.daimajia.slider.library.SliderTypes.TextSliderView(this);
					textSliderView.image(photos.get(i).authorName).setScaleType(com.daimajia.slider.library.SliderTypes.BaseSliderView.ScaleType.CenterCrop);
					activityPlaceSlider.addSlider(textSliderView);
				}
			}
			// The total counter reads "/N", for example "/5" for five photos, and pairs with the
			// current number set in onPageSelected. The library's own indicator is hidden.
			activityPlaceTotalIndicatorTV.setText("/" + photos.size());
			activityPlaceSlider.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
			activityPlaceSlider.setPresetTransformer(SliderLayout.Transformer.Default);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Pages are zero-based, so the first photo shows "1", which reads "1/5" next to the total
		// counter.
		activityPlaceCurrentIndicatorTV.setText("" + (position + 1));
	}

	@Override
	public void onPageScrollStateChanged(int position) {

	}
}
