/*
 * Shows places near the device's last known location in a one-column list filled by a paged
 * nearby-search call. onLocationChanged stores the location and its "lat,lng" string, then starts
 * loadPlaces. parsePlaces turns each reply's results into rows of the places list that the adapter
 * shares, and next_page_token decides whether scrolling to the end loads another page. The load,
 * refresh, retry and scroll paths all share the list, the page token and the location. The
 * callbacks check context because c() sets it to null. A tapped row opens PlaceDetailActivity with
 * values read back from the Destination fields that parsePlaces filled.
 */
package com.codemybrainsout.travelguide.fragment;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.codemybrainsout.travelguide.R;
import com.codemybrainsout.travelguide.adapter.PlaceAdapter;
import com.codemybrainsout.travelguide.activity.HomeActivity;
import com.codemybrainsout.travelguide.activity.PlaceDetailActivity;
import com.codemybrainsout.travelguide.config.ApiConfig;
import com.codemybrainsout.travelguide.listener.EndlessScrollListener;
import com.codemybrainsout.travelguide.listener.OnItemClickListener;
import com.codemybrainsout.travelguide.model.Destination;
import com.codemybrainsout.travelguide.network.ApiClient;
import com.codemybrainsout.travelguide.utils.AppUtils;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NearbyFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, OnItemClickListener {

    @BindView(R.id.fragment_nearby_swipe_refresh_layout)
    SwipeRefreshLayout fragmentNearbySwipeRefreshLayout;
    @BindView(R.id.fragment_nearby_recycler_view)
    RecyclerView fragmentNearbyRecyclerView;
    @BindView(R.id.view_no_location_button_turn_on)
    TextView viewNoLocationButtonTurnOn;
    @BindView(R.id.view_no_location)
    LinearLayout viewNoLocation;
    @BindView(R.id.fragment_nearby)
    FrameLayout fragmentNearby;
    /**
     * Sent unchanged as the radius argument of every nearbySearch call.
     */
    String radius = "50000";
    String rankBy = "distance";
    /**
     * The types are joined by '|' into one argument, so a new type needs a '|' between it and its
     * neighbour.
     */
    String placeTypes = "amusement_park|" +
            "aquarium|" +
            "art_gallery|" +
            "bowling_alley|" +
            "shopping_mall|" +
            "bar|" +
            "cafe|" +
            "restaurant|" +
            "park|" +
            "museum|" +
            "movie_theater|" +
            "night_club";

    /**
     * null asks for the first page, and a token from the last reply asks for the next one;
     * onLoadMore does nothing while this is null, so paging stops once a reply has no
     * next_page_token.
     */
    String nextPageToken = null;

    /**
     * Set only by onLocationChanged; loadPlaces does nothing while it is null, and parsePlaces
     * measures every distance from it.
     */
    Location location;
    private GridLayoutManager layoutManager;
    List<Destination> places;
    private PlaceAdapter adapter;
    private Context context;
    private final String logTag = getClass().getSimpleName();
    /**
     * Latitude and longitude joined as "lat,lng", so 48.85 and 2.35 give "48.85,2.35"; retry
     * treats null here as no location having arrived yet.
     */
    String coordinates;
    private boolean pendingLoad = false;

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
    }

    @Override
    public void a(Context context) {
        super.a(context);
        // Kept for views, network checks and intents; the callbacks below skip UI work once c()
        // has set it back to null.
        this.context = context;
    }

    @Override
    public void c() {
        super.c();
        context = null;
    }

    @Override
    public void f(boolean isVisibleToUser) {
        super.f(isVisibleToUser);
        // Runs t() only when the fragment becomes visible and o() holds.
        if(isVisibleToUser && o()){
            t();
        }
    }

    @Override
    public void t() {
        super.t();

        // With a connection the no-internet view is hidden; without one it is left as it was.
        if (AppUtils.isNetworkConnected(context)) {
            showLoading(false);
        }

        if (r()) {
            pendingLoad = true;
        }
    }


    @Override
    public View a(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nearby, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        // The refresh listener is registered but the swipe gesture is switched off, so a pull on
        // this layout does not start onRefresh.
        fragmentNearbySwipeRefreshLayout.setOnRefreshListener(this);
        fragmentNearbySwipeRefreshLayout.setEnabled(false);
        places = new ArrayList<>();
        // One span, so the grid shows a single column.
        layoutManager = new GridLayoutManager(context, 1);
        fragmentNearbyRecyclerView.setLayoutManager(layoutManager);
        fragmentNearbyRecyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onHide() {

            }

            @Override
            public void onShow() {

            }

            @Override
            public void onLoadMore(int current_page) {
                // The listener can call this at every page end; with no token there is no further
                // page, and nothing is sent.
                if (nextPageToken != null) {
                    Log.i(logTag, "Load more");
                    loadPlaces();
                }
            }

        });
        // The adapter shares the places list, so parsePlaces adds rows straight into what is shown
        // and then calls notifyDataSetChanged.
        adapter = new PlaceAdapter(context, places, this);
        fragmentNearbyRecyclerView.setAdapter(adapter);
    }

    /**
     * true puts the no-internet view over fragmentNearby and false removes it; the progress
     * spinner is handled separately by showProgress and hideProgress in loadPlaces.
     */
    public void showLoading(boolean showError) {
        if (showError) {
            showNoInternet(context, fragmentNearby);
        } else {
            hideNoInternet(fragmentNearby);
        }
    }

    private void setNoLocationVisible(boolean show) {
        if (show) {
            viewNoLocation.setVisibility(View.VISIBLE);
        } else {
            viewNoLocation.setVisibility(View.GONE);
        }
    }

    private void setRecyclerVisible(boolean show) {
        if (show) {
            fragmentNearbyRecyclerView.setVisibility(View.VISIBLE);
        } else {
            fragmentNearbyRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * The context must be a HomeActivity, or this cast throws ClassCastException.
     */
    @OnClick(R.id.view_no_location_button_turn_on)
    public void reloadPlaces() {
        ((HomeActivity) context).requestLocation();
    }

    /**
     * Swaps the no-location view for the list, then reloads from the first page around the new
     * location.
     */
    public void onLocationChanged(Location location) {

        setNoLocationVisible(false);
        showLoading(false);
        setRecyclerVisible(true);

        Log.i(logTag, "Loading Nearby Fragment...");

        this.location = location;
        this.coordinates = location.getLatitude() + "," + location.getLongitude();
        // A new location lists the places around it from the first page.
        nextPageToken = null;
        loadPlaces();
    }

    /**
     * Hides the list and shows the turn-on button instead; the places list itself is kept.
     */
    public void showNoLocation() {
        showLoading(false);
        setRecyclerVisible(false);
        setNoLocationVisible(true);
    }


    /**
     * Does nothing until a location is known. The spinner covers the fragment only while the list
     * is empty, so later pages load behind the rows already shown.
     */
    public void loadPlaces() {


        if (location != null) {

            if (places.size() <= 0) {
                showProgress(context, fragmentNearby);
            }

            // Taken when the call is made, not when it answers, so the reply to a first-page
            // request clears the rows even if the token has changed since.
            final boolean firstPage = nextPageToken == null;
            Call<JsonObject> call = ApiClient.getPlacesApi().nearbySearch(nextPageToken, coordinates, radius, placeTypes, ApiConfig.apiKey);

            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                    if(context != null) {

                        hideProgress(fragmentNearby);


                        if (response != null) {
                            if (response.isSuccessful()) {
                                try {
                                    // The Gson body is parsed again as an org.json object so that
                                    // parsePlaces can read it.
                                    JSONObject jsonObject = new JSONObject(response.body().toString());

                                    // A reply whose status is not "OK" leaves the list and the
                                    // token as they were, so the same page can be asked for again.
                                    if (jsonObject.getString("status").equals("OK")) {
                                        // An answer to a first-page request replaces the rows listed so far.
                                        if (firstPage) {
                                            places.clear();
                                        }
                                        parsePlaces(jsonObject);
                                        if (jsonObject.has("next_page_token")) {
                                            nextPageToken = jsonObject.getString("next_page_token");
                                        } else {
                                            nextPageToken = null;
                                        }
                                    }


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Log.i(logTag, "Response error");
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    t.printStackTrace();
                    // Runs only while a context is set: the progress view is removed and the
                    // no-internet view is shown, while the list and token stay as they were.
                    if (context != null) {
                        hideProgress(fragmentNearby);
                        showLoading(true);
                    }
                }
            });
        }
    }


    /**
     * Turns each entry of "results" into a Destination and stores the search values in fields with
     * other names. summary and slug hold lat and lng as text, name holds the distance from
     * location, category the name, openingHours the icon and region the id. websiteUrl holds
     * "true" or "false" for open_now, phone the place_id, ownerId the rating ("" when missing),
     * email the vicinity, tags the types, and comments one entry per photo. New rows are appended
     * to places, and that same list is returned. A JSONException stops the loop but keeps the rows
     * already added, and the adapter is still notified.
     */
    public List<Destination> parsePlaces(JSONObject jsonObject) {
        try {
            JSONArray jsonArray = jsonObject.getJSONArray("results");
            for (int i = 0; i < jsonArray.length(); i++) {
                Destination place = new Destination();
                JSONObject jsonPlaceObject = jsonArray.getJSONObject(i);

                if (jsonPlaceObject.has("geometry")) {
                    JSONObject locationObject = jsonPlaceObject.getJSONObject("geometry").getJSONObject("location");
                    place.setSummary(locationObject.getString("lat"));
                    place.setSlug(locationObject.getString("lng"));
                    // Needs location to be set, which loadPlaces ensures before any request;
                    // whatever AppUtils.distanceBetween returns is kept as text.
                    place.setName(String.valueOf(AppUtils.distanceBetween(
                            location.getLatitude(),
                            location.getLongitude(),
                            locationObject.getDouble("lat"),
                            locationObject.getDouble("lng")
                    )));
                }

                if (jsonPlaceObject.has("name")) {
                    place.setCategory(jsonPlaceObject.getString("name"));
                }

                if (jsonPlaceObject.has("icon")) {
                    place.setOpeningHours(jsonPlaceObject.getString("icon"));
                }

                if (jsonPlaceObject.has("id")) {
                    place.setRegion(jsonPlaceObject.getString("id"));
                }

                if (jsonPlaceObject.has("opening_hours")) {
                    // optBoolean gives false when open_now is missing, so the text is always
                    // "true" or "false".
                    place.setWebsiteUrl("" + jsonPlaceObject.getJSONObject("opening_hours").optBoolean("open_now"));
                }

                if (jsonPlaceObject.has("place_id")) {
                    place.setPhone(jsonPlaceObject.getString("place_id"));
                }

                if (jsonPlaceObject.has("rating")) {
                    place.setOwnerId(jsonPlaceObject.getString("rating"));
                } else {
                    // An empty string keeps getOwnerId non-null for the rating extra in
                    // onItemClick.
                    place.setOwnerId("");
                }

                if (jsonPlaceObject.has("vicinity")) {
                    place.setEmail(jsonPlaceObject.getString("vicinity"));
                }

                List<String> tags = new ArrayList<>();
                if (jsonPlaceObject.has("types")) {
                    JSONArray typeArray = jsonPlaceObject.getJSONArray("types");
                    for(int j = 0; j < typeArray.length(); j++) {
                        tags.add(typeArray.getString(j));
                    }
                    place.setTags(tags);
                }

                List<Destination.Comment> gallery = new ArrayList<>();
                if(jsonPlaceObject.has("photos")) {
                    JSONArray photoArray = jsonPlaceObject.getJSONArray("photos");
                    for (int j = 0; j < photoArray.length(); j++) {

                        Destination.Comment photo = new Destination.Comment();

                        // The photo URL is ApiConfig.smallPhotoUrl followed by the
                        // photo_reference.
                        photo.authorName = ApiConfig.smallPhotoUrl + photoArray.getJSONObject(j).getString("photo_reference");

                        // Only the first attribution is kept for each photo, "" when there is none.
                        photo.text = photoArray.getJSONObject(j).getJSONArray("html_attributions").optString(0);

                        gallery.add(photo);
                    }
                    place.setComments(gallery);
                    // Only places with photos are listed
                    places.add(place);
                }

            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }
        return places;
    }

    @Override
    public void f() {
        super.f();
    }

    /**
     * Passes back the values that parsePlaces stored, under these extra keys: placeid from phone,
     * name from category, photo from the first comment's authorName, rating from ownerId and
     * distance from name. position must index the places list.
     */
    @Override
    public void onItemClick(View view, int position) {

        Intent intent = new Intent(context, PlaceDetailActivity.class);

        intent.putExtra("placeid", places.get(position).getPhone());

        intent.putExtra("name", places.get(position).getCategory());

        intent.putExtra("photo", places.get(position).getComments().get(0).authorName);
        intent.putExtra("rating", places.get(position).getOwnerId());
        intent.putExtra("distance", places.get(position).getName());

        a(intent);

    }

    /**
     * Starts the spinner, empties the list and resets the token so that loadPlaces asks for the
     * first page again.
     */
    @Override
    public void onRefresh() {
        fragmentNearbySwipeRefreshLayout.setRefreshing(true);
        fragmentNearbySwipeRefreshLayout.setColorSchemeColors(j().getColor(R.color.mt_red));

        places.clear();
        nextPageToken = null;
        loadPlaces();
    }

    /**
     * Without coordinates no location has arrived yet, so the no-location view is shown instead of
     * sending a request.
     */
    @Override
    public void retry() {
        if(coordinates != null) {
            loadPlaces();
        } else {
            showNoLocation();
        }
    }
}
