/*
 * Hosts a five-tab home screen. A bottom navigation bar drives a view pager of Explore, Nearby,
 * Feed, Notifications and User pages, and the add-post button shows only on Feed. On each resume
 * it asks the server for the notification count and marks the user as seen, both only when a user
 * id is stored. Location is fetched lazily: the observables built in onCreate run only once the
 * Nearby tab is picked, and the last and current fixes they produce are cached in fields and
 * pushed into the Nearby page. Two request codes share onActivityResult: 0 for the
 * location-settings dialog and 1 for a login started from the add-post button.
 */
package com.codemybrainsout.travelguide.activity;

import android.content.Intent;
import android.content.IntentSender;
import android.location.Location;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationViewPager;
import com.codemybrainsout.travelguide.R;
import com.codemybrainsout.travelguide.adapter.TabPagerAdapter;
import com.codemybrainsout.travelguide.fragment.ExploreFragment;
import com.codemybrainsout.travelguide.fragment.FeedFragment;
import com.codemybrainsout.travelguide.fragment.NearbyFragment;
import com.codemybrainsout.travelguide.fragment.NotificationFragment;
import com.codemybrainsout.travelguide.fragment.UserFragment;
import com.codemybrainsout.travelguide.network.ApiClient;
import com.codemybrainsout.travelguide.utils.AppUtils;
import com.codemybrainsout.travelguide.utils.PrefsHelper;
import com.google.gson.JsonObject;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import pl.charmas.android.reactivelocation.ReactiveLocationProvider;
import rx.Subscription;
import rx.functions.Func1;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the feed listener so the feed page can slide the floating button away and bring it
 * back while paging.
 */
public class HomeActivity extends BaseActivity implements FeedFragment.FeedFragmentListener {

    @BindView(R.id.activity_home_view_pager) AHBottomNavigationViewPager activityHomeViewPager;
    @BindView(R.id.activity_home_fab) FloatingActionButton activityHomeFab;
    @BindView(R.id.activity_home_bottom_navigation) AHBottomNavigation ahBottomNavigation;
    @BindView(R.id.activity_home_coordinator_layout) CoordinatorLayout activityHomeCoordinatorLayout;

    private TabPagerAdapter pagerAdapter;
    private final String tag4 = getClass().getSimpleName();
    ReactiveLocationProvider locationClient;
    /**
     * Emits the last fix the device knows of; nothing is read until requestLocation subscribes.
     */
    private rx.Observable<Location> lastLocationObservable;
    /**
     * Checks location settings, may show the system dialog to turn location on, then emits fresh
     * fixes; it is also idle until subscribed.
     */
    private rx.Observable<Location> currentLocationObservable;
    private Subscription lastLocationSubscription;
    private Subscription currentLocationSubscription;
    /**
     * Set when the user cancels the settings dialog; after that, showNearbyLocation stops asking
     * for location and shows the no-location state.
     */
    private boolean locationSettingsDenied = false;
    private boolean nearbyLocationSet = false;
    /**
     * Cached fixes; currentLocation wins over lastLocation when Nearby is updated. Both survive
     * onStop, so a later visit to Nearby reuses them without a new request.
     */
    Location lastLocation;
    Location currentLocation;

    /**
     * Order must match the pages added in setupViewPagerFragments, because a tab position is
     * passed straight to the pager as a page index.
     */
    private ArrayList<com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem> tabItems = new ArrayList<>();

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        ButterKnife.bind(this);

        // Only builds the location observables; no location is requested here.
        setupLocationUpdates();

        FirebaseMessaging.getInstance().subscribeToTopic("unravel");
        FirebaseInstanceId.getInstance().getToken();

        // Hidden at start because the pager opens on page 0; the tab listener shows it only on
        // Feed.
        activityHomeFab.hide();
        setupActivity();
        promptLogIn();
        // The adapter must exist before setupBottomNavigation, which hands it to the pager.
        setupViewPagerFragments();
        setupBottomNavigation();

        // A launch from a push notification selects position 3, the Notifications tab.
        if(getIntent().hasExtra("parent") && getIntent().getStringExtra("parent").equalsIgnoreCase("push")){
            ahBottomNavigation.setCurrentItem(3);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the badge and the last-seen time refresh whenever the user
        // returns to this screen.
        fetchNotificationCount();
        updateLastSeen();
    }

    /**
     * Does nothing without a stored user_id. The badge is set only when success is true and data
     * is non-empty; a count of "0" removes it.
     */
    private void fetchNotificationCount(){
        String user_id = PrefsHelper.getString(this, "user_id", "");
        if(!TextUtils.isEmpty(user_id)) {
            ApiClient.getApiService().getNotificationCount(user_id).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    if (response != null && response.body() != null) {
                        Log.i(tag4, response.body().toString());
                        try {
                            // The Gson body is turned into a string and parsed again with
                            // org.json; a malformed body throws JSONException, which is caught so
                            // the badge stays as it was.
                            JSONObject responseJSON = new JSONObject(response.body().toString());
                            if (responseJSON.has("success") && responseJSON.getBoolean("success") && responseJSON.has("data")) {

                                // Trace: {"success":true,"data":"5"} shows a badge of 5 on the
                                // Notifications tab and "data":"0" clears it. success false or a
                                // missing key leaves the badge untouched.
                                String feedsCount = responseJSON.getString("data");
                                if (!TextUtils.isEmpty(feedsCount) && !TextUtils.isEmpty(feedsCount)) {
                                    // Position 3 is the Notifications tab; an empty title removes the badge.
                                    ahBottomNavigation.setNotification(feedsCount.equals("0") ? "" : feedsCount, 3);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    // A network failure is only logged and the existing badge is kept.
                    Log.i(tag4, "Error:getNotificationCount");
                    t.printStackTrace();
                }
            });

        }

    }

    /**
     * Page order fixes the indices used throughout this class: 1 Nearby, 2 Feed, 3 Notifications.
     */
    private void setupViewPagerFragments() {
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), this);
        pagerAdapter.addFragment(new ExploreFragment(), getResources().getString(R.string.explore), R.drawable.explore);
        pagerAdapter.addFragment(new NearbyFragment(), getResources().getString(R.string.nearby), R.drawable.nearby);
        pagerAdapter.addFragment(new FeedFragment(), getResources().getString(R.string.feed), R.drawable.timeline);
        pagerAdapter.addFragment(new NotificationFragment(), getResources().getString(R.string.notifications), R.drawable.notification);
        pagerAdapter.addFragment(new UserFragment(), getResources().getString(R.string.user), R.drawable.user);
    }

    private void setupBottomNavigation() {
        // Create items
        tabItems.add(new com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem(getResources().getString(R.string.explore), R.drawable.explore));
        tabItems.add(new com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem(getResources().getString(R.string.nearby), R.drawable.nearby));
        tabItems.add(new com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem(getResources().getString(R.string.feed), R.drawable.timeline));
        tabItems.add(new com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem(getResources().getString(R.string.notifications), R.drawable.notification));
        tabItems.add(new com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem(getResources().getString(R.string.user), R.drawable.user));

        // Add items
        ahBottomNavigation.addItems(tabItems);
        ahBottomNavigation.manageFloatingActionButtonBehavior(activityHomeFab);
        ahBottomNavigation.setTranslucentNavigationEnabled(true);
        ahBottomNavigation.setTitleState(AHBottomNavigation.TitleState.ALWAYS_SHOW);
        ahBottomNavigation.setBehaviorTranslationEnabled(false);

        ahBottomNavigation.setOnTabSelectedListener(new AHBottomNavigation.OnTabSelectedListener() {
            @Override
            public boolean onTabSelected(int position, boolean wasSelected) {
                // Switches page without a scroll animation so the pager follows the tab at once.
                activityHomeViewPager.setCurrentItem(position, false);
                // Picking Nearby with a network connection starts the location path; offline,
                // Nearby is only told to show its loading state.
                if (position == 1) {
                    if (AppUtils.isNetworkConnected(HomeActivity.this)) {
                        showNearbyLocation();
                    } else {
                        showNearbyWithoutLocation();
                    }
                }

                // The add-post button belongs to the Feed tab only and is hidden on every other
                // tab.
                if (position == 2) {
                    activityHomeFab.show();
                } else {
                    activityHomeFab.hide();
                }

                return true;
            }
        });

        // With five pages, a limit of 4 keeps every page alive once created, so switching tabs
        // does not rebuild them.
        activityHomeViewPager.setOffscreenPageLimit(4);
        activityHomeViewPager.setAdapter(pagerAdapter);
    }

    /**
     * Fallback order: current fix, then last known fix, then a fresh request if the user has not
     * refused the settings dialog, otherwise the no-location state. Trace: a first visit with no
     * fixes and no refusal calls requestLocation, whose current-location callback later updates
     * Nearby. After a cancel in the dialog with no fixes, the last branch shows no location.
     */
    private void showNearbyLocation() {
        if (currentLocation != null) {
            updateNearbyFragment(false);
        } else if (lastLocation != null) { // if current is not available, get from last.
            updateNearbyFragment(false);
        } else if (currentLocation == null && !locationSettingsDenied) {
            requestLocation();
        } else {
            updateNearbyFragment(true);
        }
    }

    /**
     * Opens login at most once unless already logged in. ask_login is cleared before the screen
     * starts, so later launches return early even if the user skipped it.
     */
    private void promptLogIn() {
        if (PrefsHelper.getBoolean(HomeActivity.this, "logged_in", false)
                || !PrefsHelper.getBoolean(HomeActivity.this, "ask_login", true))
            return;
        PrefsHelper.saveBoolean(HomeActivity.this, "ask_login", false);
        // Started without a result, unlike the add-post path, so closing it needs no handling
        // here.
        Intent intent = new Intent(this, LogInActivity.class);
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    private void updateLastSeen() {
        String user_id = PrefsHelper.getString(this, "user_id", "");
        if (!TextUtils.isEmpty(user_id)) {
            // The call's response is only logged; nothing on screen depends on it.
            ApiClient.getApiService().updateLastSeen(user_id).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    if (response != null && response.body() != null) {
                        String rString = response.body().toString();
                        Log.i(tag4, rString);
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    Log.i(tag4, "Error:updateLastSeen");
                    t.printStackTrace();
                }
            });

        }
    }

    @OnClick(R.id.activity_home_fab)
    public void fabClick() {
        // Logged-in users go straight to posting. Others log in first with request code 1, and
        // onActivityResult opens the post screen only if login returns RESULT_OK.
        if (PrefsHelper.getBoolean(HomeActivity.this, "logged_in", false)) {
            Intent intent = new Intent(this, AddPostActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, LogInActivity.class);
            startActivityForResult(intent, 1);
        }
    }

    @Override public void loadNextPage() {
        // The cast needs the button's parent to be a RelativeLayout.
        int fabBottomMargin = ((RelativeLayout.LayoutParams) activityHomeFab.getLayoutParams()).bottomMargin;
        // Moves the button below the screen edge. Trace: a 56 px bar, a 56 px button and a 16 px
        // margin give a 128 px drop.
        activityHomeFab.animate().translationY(
                ahBottomNavigation.getHeight() + activityHomeFab.getHeight() + fabBottomMargin)
            .setInterpolator(new AccelerateInterpolator(2)).start();
    }

    @Override public void loadPreviousPage() {
        // Slides the button back to its laid-out position.
        activityHomeFab.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
    }

    private void setupLocationUpdates() {

        locationClient = new ReactiveLocationProvider(this);
        lastLocationObservable = locationClient.getLastKnownLocation();
        // High-accuracy request for at most six fixes, asked for every ten minutes.
        final LocationRequest locationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY).setNumUpdates(6)
                .setInterval(TimeUnit.MINUTES.toMillis(10));
        LocationSettingsRequest locationSettingsRequest = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest)
                .setAlwaysShow(true)
                .build();

        // Ask the user to resolve the location settings, then request location updates
        currentLocationObservable = locationClient.checkLocationSettings(locationSettingsRequest)
                .doOnNext(new rx.functions.Action1<com.google.android.gms.location.LocationSettingsResult>() {
                    @Override public void call(
                            com.google.android.gms.location.LocationSettingsResult locationSettingsResult) {
                        final Status status = locationSettingsResult.getStatus();
                        final int statusCode = status.getStatusCode();
                        // When location is off, the system dialog is launched with request code 0,
                        // and its answer returns through onActivityResult. The stream goes on to
                        // the flatMap whatever the status.
                        if (statusCode == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                            try {
                                status.startResolutionForResult(HomeActivity.this, 0);
                            } catch (IntentSender.SendIntentException th) {
                                Log.e("MainActivity", "Error opening settings activity.", th);
                            }
                        }
                    }
                }).flatMap(new Func1<com.google.android.gms.location.LocationSettingsResult, rx.Observable<Location>>() {
                    @Override
                    public rx.Observable<Location> call(
                            com.google.android.gms.location.LocationSettingsResult locationSettingsResult) {
                        // Every settings result, including one that still needs resolution, is
                        // switched to the update stream for the same request.
                        return locationClient.getUpdatedLocation(locationRequest);
                    }
                });
    }

    /**
     * Subscribes to the last known and the current location.
     */
    public void requestLocation() {

        // Each call replaces the earlier subscriptions, so one fix reaches Nearby once.
        if (null != currentLocationSubscription) currentLocationSubscription.unsubscribe();
        if (null != lastLocationSubscription) lastLocationSubscription.unsubscribe();
        // The last known fix is only cached here; it reaches Nearby when the current stream emits
        // or on a later showNearbyLocation.
        lastLocationSubscription = lastLocationObservable
                .subscribe(new rx.functions.Action1<Location>() {
                    @Override public void call(Location location) {
                        if (location != null) {
                            lastLocation = location;
                            Log.i(tag4, "Last:" + location.getLongitude() + location.getLatitude());
                        }
                    }
                }, new ErrorLogger());

        currentLocationSubscription = currentLocationObservable
                .subscribe(new rx.functions.Action1<Location>() {
                    @Override public void call(Location location) {
                        if (location != null) {
                            currentLocation = location;
                            Log.i(tag4, "Current:" + location.getLongitude() + location.getLatitude());
                        }
                        // Runs on every emission, even a null one, so Nearby gets the current fix,
                        // else the cached last fix, else the no-location state; with six updates
                        // this can run up to six times. A stream error goes to ErrorLogger and
                        // leaves Nearby unchanged.
                        updateNearbyFragment(false);
                    }

                }, new ErrorLogger());

    }

    /**
     * Logs a stream error at debug level; passing it as the error handler stops RxJava from
     * raising OnErrorNotImplementedException when a stream fails.
     */
    private class ErrorLogger implements rx.functions.Action1<Throwable> {

        @Override public void call(Throwable th) {
            Log.d(tag4, "Error occurred", th);
        }
    }

    private void showNearbyWithoutLocation() {
        // Offline path: the page only shows loading and no location is requested.
        NearbyFragment nearbyFragment = (NearbyFragment) pagerAdapter.getItem(1);
        nearbyFragment.showLoading(true);

    }

    /**
     * true forces the no-location state. false shows the best cached fix, or falls back to
     * no-location when neither exists. Each branch reads page 1 from the adapter, which must be
     * the NearbyFragment.
     */
    private void updateNearbyFragment(boolean resolveSettings) {
        if (resolveSettings) {
            NearbyFragment nearbyFragment = (NearbyFragment) pagerAdapter.getItem(1);
            nearbyFragment.showNoLocation();
        } else if (currentLocation != null) {
            NearbyFragment nearbyFragment = (NearbyFragment) pagerAdapter.getItem(1);
            nearbyFragment.onLocationChanged(currentLocation);
            nearbyLocationSet = true;
        } else if (lastLocation != null) {
            NearbyFragment nearbyFragment = (NearbyFragment) pagerAdapter.getItem(1);
            nearbyFragment.onLocationChanged(lastLocation);
            nearbyLocationSet = true;
        }

        else {
            Log.i(tag4, "Current location is null");
            NearbyFragment nearbyFragment = (NearbyFragment) pagerAdapter.getItem(1);
            nearbyFragment.showNoLocation();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the location streams while hidden. Cached fixes are kept, and a new request is
        // made only when Nearby is shown with no fix.
        if (null != currentLocationSubscription && !currentLocationSubscription.isUnsubscribed()) {
            currentLocationSubscription.unsubscribe();
        }
        if (null != lastLocationSubscription && !lastLocationSubscription.isUnsubscribed()) {
            lastLocationSubscription.unsubscribe();
        }
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch(requestCode) {
            // Answer from the settings dialog started inside the location stream.
            case 0:
                LocationSettingsStates.fromIntent(data);
                switch(resultCode) {
                    case RESULT_OK:
                        Log.d(tag4, "User enabled location");
                        // Location was turned on, so retry; with no cached fix this subscribes
                        // again.
                        showNearbyLocation();
                        break;
                    case RESULT_CANCELED:
                        Log.d(tag4, "User Cancelled enabling location");
                        // Recorded so showNearbyLocation falls through to the no-location state
                        // instead of asking again.
                        locationSettingsDenied = true;

                        showNearbyLocation();
                        break;
                }
                break;
            // Return from a login started by the add-post button: success continues to the post
            // screen, and skip or back does nothing.
            case 1:
                if (resultCode == RESULT_OK) {
                    Log.i(tag4, "Open Add New Post");
                    Intent intent = new Intent(this, AddPostActivity.class);
                    startActivity(intent);
                }
        }

    }

}
