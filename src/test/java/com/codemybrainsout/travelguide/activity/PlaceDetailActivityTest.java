/*
 * Checks the place detail screen opened two ways: from the nearby list's first row, and directly
 * while the connectivity manager reports no network. The first path uses NearbyFragmentTest
 * helpers to fix a location and open the home screen, takes the intent the row click starts, and
 * builds PlaceDetailActivity from it. The detail screen therefore gets only what that intent
 * carries plus what it fetches itself. The test then reads the header, the info tab's text, tags
 * and map, and the reviews tab. The offline path counts requests on HostApp.places to show that
 * nothing is fetched before retry is pressed.
 */
package com.codemybrainsout.travelguide.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.codemybrainsout.travelguide.AppTest;
import com.codemybrainsout.travelguide.HostApp;
import com.codemybrainsout.travelguide.R;
import com.codemybrainsout.travelguide.adapter.ReviewAdapter;
import com.codemybrainsout.travelguide.config.ApiConfig;
import com.codemybrainsout.travelguide.fragment.InfoFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import java.util.Arrays;

import me.gujun.android.taggroup.TagGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static com.codemybrainsout.travelguide.fragment.NearbyFragmentTest.home;
import static com.codemybrainsout.travelguide.fragment.NearbyFragmentTest.locate;
import static com.codemybrainsout.travelguide.fragment.NearbyFragmentTest.row;
import static com.codemybrainsout.travelguide.fragment.NearbyFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class PlaceDetailActivityTest extends AppTest {

    @Test
    public void placeOpenedFromNearbyShowsPhotosInfoMapAndReviews() {
        locate();
        HomeActivity home = home(1);
        RecyclerView list = home.findViewById(R.id.fragment_nearby_recycler_view);
        // The list must hold all eight places before row 0 is clicked, so the click hits a bound
        // row.
        waitUntil(() -> list.getAdapter().getItemCount() == 8);
        row(list, 0).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        // The photo extra is the small-photo base URL from ApiConfig followed by the place's photo
        // reference.
        assertEquals(ApiConfig.smallPhotoUrl + "ref_champ_1", intent.getStringExtra("photo"));

        PlaceDetailActivity place = Robolectric.buildActivity(PlaceDetailActivity.class, intent).setup().get();
        // The pager adapter is set only once the details answer has been handled, so this wait
        // means the fetch is done; idling the main looper then runs the posted UI work that fills
        // the header and tabs.
        waitUntil(() -> place.activityPlaceViewpager.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Champ de Mars", place.getSupportActionBar().getTitle());
        assertEquals("Paris", place.activityPlaceLocationTV.getText().toString());
        assertEquals("4.6", place.activityPlaceRatingTV.getText().toString());
        // The total indicator shows "/" followed by the photo count, here two; the current
        // indicator counts from 1, so slider position 0 shows "1" and the next position shows "2".
        assertEquals("/2", place.activityPlaceTotalIndicatorTV.getText().toString());
        place.activityPlaceSlider.setCurrentPosition(0, false);
        assertEquals("1", place.activityPlaceCurrentIndicatorTV.getText().toString());
        place.activityPlaceSlider.moveNextPosition(false);
        assertEquals("2", place.activityPlaceCurrentIndicatorTV.getText().toString());

        // The info fragment's views live inside the pager, so lookups by id start from it.
        View info = place.activityPlaceViewpager;
        assertEquals("2 Allée Adrienne Lecouvreur, Paris, France", text(info, R.id.fragment_info_address_TV));
        assertEquals("01 40 00 00 00", text(info, R.id.fragment_info_phone_TV));
        assertEquals("2 Allée Adrienne Lecouvreur, Paris", text(info, R.id.fragment_info_vicinity_TV));
        assertEquals("https://example.org/champ", text(info, R.id.fragment_info_website_TV));
        assertEquals("0.43 Kms away", text(info, R.id.fragment_info_distance_TV));
        assertEquals("[park]", Arrays.toString(((TagGroup) info.findViewById(R.id.fragment_info_tag_group)).getTags()));
        // The pager creates the InfoFragment, so it is found by type among the activity's
        // fragments; the map fragment is a child of that fragment and not of the activity.
        Fragment infoFragment = place.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof InfoFragment).findFirst().get();
        GoogleMap map = ((SupportMapFragment) infoFragment.getChildFragmentManager().findFragmentById(R.id.fragment_info_map)).getMap();
        // Coordinates are compared within 1e-9 and the zoom exactly, so the camera must sit on the
        // place itself.
        assertEquals(48.8556, map.getCameraTarget().latitude, 1e-9);
        assertEquals(2.2986, map.getCameraTarget().longitude, 1e-9);
        assertEquals(11f, map.getCameraZoom(), 0f);
        assertEquals("Champ de Mars", map.getMarkers().get(0).getTitle());
        assertEquals("4.6", map.getMarkers().get(0).getSnippet());

        // Selecting tab 1 moves the pager to the reviews page, where the reviews list becomes
        // reachable by id.
        place.activityPlacePlaceTabLayout.getTabAt(1).select();
        assertEquals(1, place.activityPlaceViewpager.getCurrentItem());
        RecyclerView reviews = place.findViewById(R.id.recylerView);
        assertEquals(3, reviews.getAdapter().getItemCount());
        View review = row(reviews, 0);
        assertEquals("Ann", text(review, R.id.review_name_TV));
        assertEquals("Lovely place.", text(review, R.id.review_comment_TV));
        assertEquals("5.0", text(review, R.id.review_rating_TV));
        // A row reused for a rating-only review shows that review's own (empty) text
        ReviewAdapter adapter = (ReviewAdapter) reviews.getAdapter();
        // A holder is first bound to review 0 and then to review 2, which has a rating but no
        // comment text; the empty comment shows that binding overwrites every field left over from
        // the earlier review.
        ReviewAdapter.ReviewViewHolder holder = adapter.onCreateViewHolder(reviews, 0);
        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 2);
        assertEquals("Lea", holder.nameText.getText().toString());
        assertEquals("", holder.commentText.getText().toString());
        assertEquals("4.0", holder.ratingText.getText().toString());
    }

    @Test
    public void offlineShowsTheOverlayAndRetryLoadsThePlace() {
        // The request count is taken before the screen is built, so the later equality shows the
        // offline open sent no place request.
        int from = HostApp.places.requests.size();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // Null active network info makes the screen treat the device as offline; the saved info is
        // put back before retry.
        shadowOf(cm).setActiveNetworkInfo(null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlaceDetailActivity.class)
                .putExtra("placeid", "pl_orsay").putExtra("name", "Musée d'Orsay").putExtra("rating", "4.8").putExtra("distance", "2350");
        PlaceDetailActivity place = Robolectric.buildActivity(PlaceDetailActivity.class, intent).setup().get();
        // While offline, the no-internet view is added inside activityPlaceDetailLL and the pager
        // and name block are hidden; after a retry that succeeds, the view is removed and both are
        // shown again.
        assertNotNull(place.activityPlaceDetailLL.findViewById(R.id.view_no_internet));
        assertEquals(View.GONE, place.activityPlaceViewpager.getVisibility());
        assertEquals(View.GONE, place.activityPlaceNameLayoutLL.getVisibility());
        assertEquals(from, HostApp.places.requests.size());

        shadowOf(cm).setActiveNetworkInfo(network);
        place.findViewById(R.id.view_no_internet_button_retry).performClick();
        waitUntil(() -> place.activityPlaceViewpager.getAdapter() != null);
        assertNull(place.activityPlaceDetailLL.findViewById(R.id.view_no_internet));
        assertEquals(View.VISIBLE, place.activityPlaceViewpager.getVisibility());
        assertEquals(View.VISIBLE, place.activityPlaceNameLayoutLL.getVisibility());
        assertEquals("Paris", place.activityPlaceLocationTV.getText().toString());
        // The distance extra "2350" is shown as 2.35 Kms away, which is the value divided by 1000.
        assertEquals("2.35 Kms away", text(place.activityPlaceViewpager, R.id.fragment_info_distance_TV));
    }
}
