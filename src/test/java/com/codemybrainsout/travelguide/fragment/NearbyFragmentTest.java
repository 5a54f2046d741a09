/*
 * Exercises the Nearby tab of HomeActivity against the places server kept in HostApp.places, with
 * device location and connectivity set through Robolectric shadows. Tests note the size of the
 * request log before acting and use requests to see only the place searches made since. home opens
 * the activity on a chosen bottom tab, and select, row and settingsDialog drain the main looper or
 * drive the settings flow so that posted work has run before assertions. One test changes the
 * shared places list and page size and undoes both in a finally block.
 */
package com.codemybrainsout.travelguide.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.codemybrainsout.travelguide.AppTest;
import com.codemybrainsout.travelguide.HostApp;
import com.codemybrainsout.travelguide.R;
import com.codemybrainsout.travelguide.activity.HomeActivity;
import com.codemybrainsout.travelguide.adapter.PlaceAdapter;
import com.codemybrainsout.travelguide.model.Destination;
import com.google.gson.JsonObject;

import pl.charmas.android.reactivelocation.LocationSettingsActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class NearbyFragmentTest extends AppTest {

    /** The device at the Eiffel Tower, as Android's LocationManager reports it. */
    public static void locate() {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(48.8584);
        here.setLongitude(2.2945);
        here.setTime(System.currentTimeMillis());
        // Only the GPS provider's last known location is set, so code reading another provider
        // would see no fix.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /** Home (already asked to log in once) with its bottom tab at the given position. */
    public static HomeActivity home(int tab) {
        // commit rather than apply, so the flag is written before the activity is built on the
        // next line.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("ask_login", false).commit();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        select(home, tab);
        return home;
    }

    static void select(HomeActivity home, int tab) {
        ((AHBottomNavigation) home.findViewById(R.id.activity_home_bottom_navigation)).setCurrentItem(tab);
        // A tab switch posts its fragment work to the main looper, so the looper is drained before
        // the caller looks at views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row at a position, scrolled into view. */
    public static View row(RecyclerView list, int position) {
        // Scroll then idle so a holder for the position is laid out;
        // findViewHolderForAdapterPosition only finds holders that are currently bound.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static List<Map<String, String>> requests(int from, String path) {
        // Copies the log before streaming so entries added meanwhile do not disturb the pass;
        // skip(from) drops entries older than the caller's mark, e.g. from 5 ignores the first
        // five.
        return new ArrayList<>(HostApp.places.requests).stream().skip(from).filter(r -> r.get("path").equals(path)).collect(Collectors.toList());
    }

    @Test
    public void listsNearbyPlacesOverTwoPagesThenStops() throws InterruptedException {
        // The request log is shared across tests, so only entries after this mark are counted.
        int from = HostApp.places.requests.size();
        locate();
        HomeActivity home = home(1);
        RecyclerView list = home.findViewById(R.id.fragment_nearby_recycler_view);
        waitUntil(() -> list.getAdapter().getItemCount() == 8);

        List<Map<String, String>> nearby = requests(from, "nearbysearch/json");
        assertEquals(2, nearby.size());
        // The first search sends the fix as "lat,lng" with no token; the second must carry the
        // token the first page returned.
        assertEquals("48.8584,2.2945", nearby.get(0).get("location"));
        assertNull(nearby.get(0).get("pagetoken"));
        assertNotNull(nearby.get(1).get("pagetoken"));

        View first = row(list, 0);
        assertEquals("Champ de Mars", text(first, R.id.place_item_title));
        assertEquals("0.43 kms away", text(first, R.id.place_item_distance));
        assertEquals("Open Now", text(first, R.id.place_item_open));
        assertEquals("4.6", text(first, R.id.place_item_rating));
        View orsay = row(list, 2);
        assertEquals("Musée d'Orsay", text(orsay, R.id.place_item_title));
        assertEquals("Closed", text(orsay, R.id.place_item_open));

        // The last page came without a token: scrolling to its end asks for nothing more.
        assertEquals("Centre Pompidou", text(row(list, 7), R.id.place_item_title));
        // Gives any late load time to be logged and then runs its posted callbacks, so an
        // unchanged count of 2 means no third search was made.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, requests(from, "nearbysearch/json").size());
        assertEquals(8, list.getAdapter().getItemCount());
    }

    /** Home's last location resolution, the settings dialog: the device's settings are opened, changed
     *  by the given action, left, and the dialog's answer handed on to Home. */
    static void settingsDialog(HomeActivity home, Runnable inSettings) {
        // Sends the pending resolution Home asked for, which starts LocationSettingsActivity with
        // the intent captured below.
        shadowOf(home).getLastIntentSenderRequest().send();
        Intent sent = shadowOf(home).getNextStartedActivity();
        assertEquals(LocationSettingsActivity.class.getName(), sent.getComponent().getClassName());
        Activity dialog = Robolectric.buildActivity(LocationSettingsActivity.class, sent).setup().get();
        inSettings.run();
        // The settings screen the dialog started is answered with RESULT_CANCELED whatever
        // inSettings changed, so the test relies on the provider state the action left behind.
        shadowOf(dialog).receiveResult(shadowOf(dialog).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // Request code 0 matches the one Home used for its resolution, which the test below
        // asserts, so Home takes this as the answer to it.
        home.onActivityResult(0, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
    }

    @Test
    public void locationOffAsksToTurnItOnDecliningShowsTurnOnAndTurningItOnListsThePlaces() {
        ShadowLocationManager lm = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
        // With both providers off there is no source for a fix, and Home must ask to resolve the
        // location settings.
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        lm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        HomeActivity home = home(1);
        assertEquals(0, shadowOf(home).getLastIntentSenderRequest().requestCode); // the location settings to resolve
        settingsDialog(home, () -> { }); // declined: location stays off
        assertEquals(View.VISIBLE, home.findViewById(R.id.view_no_location).getVisibility());

        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        locate();
        // With GPS back and a known fix, the turn-on button alone must load the list and hide the
        // no-location view.
        home.findViewById(R.id.view_no_location_button_turn_on).performClick();
        RecyclerView list = home.findViewById(R.id.fragment_nearby_recycler_view);
        waitUntil(() -> list.getAdapter().getItemCount() == 8);
        assertEquals(View.GONE, home.findViewById(R.id.view_no_location).getVisibility());

        // another start with location off: turned on in the settings, the places are listed
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        HomeActivity again = home(1);
        settingsDialog(again, () -> lm.setProviderEnabled(LocationManager.GPS_PROVIDER, true));
        RecyclerView places = again.findViewById(R.id.fragment_nearby_recycler_view);
        waitUntil(() -> places.getAdapter().getItemCount() == 8);
        assertEquals(View.GONE, again.findViewById(R.id.view_no_location).getVisibility());
    }

    /** A fix of the gps provider, minutes after the first (the app asks for one each 10 minutes). */
    static Location fix(double lat, double lng, int minutes) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        // Elapsed realtime carries the minutes, e.g. 11 gives 660,000,000,000 ns, so two fixes
        // look that far apart while their wall-clock times match.
        l.setElapsedRealtimeNanos(minutes * 60_000_000_000L);
        return l;
    }

    @Test
    public void eachFixListsThePlacesAroundItOnceFromTheFirstPage() throws InterruptedException {
        // 21 places by a Porto street, the first without a rating; Google's 20 a page leaves one for a second page
        for (int i = 0; i < 21; i++) {
            // A deep copy of the first fixture place keeps its other fields; the copies then get
            // distinct ids and names, Porto as city and latitudes 0.001 apart from 41.15.
            JsonObject p = HostApp.places.places.get(0).deepCopy();
            for (String[] kv : new String[][]{{"place_id", "pl_porto" + i}, {"name", "Porto place " + i}, {"city", "Porto"}})
                p.addProperty(kv[0], kv[1]);
            p.addProperty("lat", 41.15 + i * 0.001);
            p.addProperty("lng", -8.61);
            // Only place 0 lacks a rating, which the row-reuse check below relies on.
            if (i == 0) p.remove("rating");
            HostApp.places.places.add(p);
        }
        int pageSize = HostApp.places.pageSize;
        // The page size is shared with other tests, so it is saved here and restored in finally.
        HostApp.places.pageSize = 20;
        try {
            HomeActivity home = home(1); // no fix yet: the tab asks for one
            select(home, 0);
            // Two asks for a fix are outstanding before any fix arrives; the mark is taken after
            // them so only searches caused by the fix are counted.
            select(home, 1); // and asks again
            RecyclerView list = home.findViewById(R.id.fragment_nearby_recycler_view);
            ShadowLocationManager lm = shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE));
            int from = HostApp.places.requests.size();
            lm.simulateLocation(fix(41.15, -8.61, 0));
            waitUntil(() -> list.getAdapter().getItemCount() == 20);
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            // A single fix must yield a single search returning 20 rows, the first page, even
            // though a 21st place waits on a second page.
            assertEquals(1, requests(from, "nearbysearch/json").size());

            // stars show on a row reused from an unrated place
            PlaceAdapter adapter = (PlaceAdapter) list.getAdapter();
            // A holder is created and rebound directly to test reuse without scrolling: binding
            // the unrated place and then a rated one must bring the rating bar back.
            PlaceAdapter.PlaceViewHolder holder = adapter.onCreateViewHolder(list, 0);
            adapter.onBindViewHolder(holder, 0);
            assertEquals(View.GONE, holder.ratingBar.getVisibility());
            adapter.onBindViewHolder(holder, 1);
            assertEquals(View.VISIBLE, holder.ratingBar.getVisibility());
            // and a row reused for a place without distance or rating (null) shows neither of the earlier place's
            NearbyFragment nearby = (NearbyFragment) home.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof NearbyFragment).findFirst().get();
            // An empty Destination appended at index 20 binds with no distance or rating; the
            // holder last showed place 1, so its texts must be cleared.
            nearby.places.add(new Destination());
            adapter.onBindViewHolder(holder, 20);
            assertEquals("", holder.distanceText.getText().toString());
            assertEquals("", holder.ratingText.getText().toString());
            assertEquals(View.GONE, holder.ratingBar.getVisibility());

            // moved to Lyon: its places from the first page, in place of Porto's
            int moved = HostApp.places.requests.size();
            lm.simulateLocation(fix(45.7772, 4.8553, 11));
            // Exactly one new search and a single row show that the earlier rows were replaced,
            // not appended to, and no page token was sent.
            waitUntil(() -> requests(moved, "nearbysearch/json").size() == 1 && list.getAdapter().getItemCount() == 1);
            assertNull(requests(moved, "nearbysearch/json").get(0).get("pagetoken"));
            assertEquals("Parc de la Tête d'Or", text(row(list, 0), R.id.place_item_title));
        } finally {
            HostApp.places.pageSize = pageSize;
            // Removes the added places by their pl_porto prefix so later tests see the original
            // fixture.
            HostApp.places.places.removeIf(p -> p.get("place_id").getAsString().startsWith("pl_porto"));
        }
    }

    @Test
    public void offlineRetryWithoutLocationShowsTurnOnWhichLoadsThePlacesOnce() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // No active network before Home starts, so the tab opens on its no-internet view.
        shadowOf(cm).setActiveNetworkInfo(null);
        HomeActivity home = home(1);
        View nearby = home.findViewById(R.id.fragment_nearby);
        RecyclerView list = home.findViewById(R.id.fragment_nearby_recycler_view);
        // The no-internet view is added to and removed from the fragment's layout, so its presence
        // is checked with findViewById rather than with visibility.
        assertNotNull(nearby.findViewById(R.id.view_no_internet));

        shadowOf(cm).setActiveNetworkInfo(network);
        // Retrying with the network back but no fix moves the tab to the no-location state with
        // the list hidden.
        nearby.findViewById(R.id.view_no_internet_button_retry).performClick();
        assertNull(nearby.findViewById(R.id.view_no_internet));
        assertEquals(View.VISIBLE, home.findViewById(R.id.view_no_location).getVisibility());
        assertEquals(View.GONE, list.getVisibility());

        locate();
        home.findViewById(R.id.view_no_location_button_turn_on).performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 8);
        assertEquals(View.GONE, home.findViewById(R.id.view_no_location).getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());

        // Coming back to the tab loads the pages again (from the cache) in place of the rows listed.
        row(list, 7);
        // A one-element array lets the anonymous observer increment a counter the test can read.
        int[] changes = {0};
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override public void onChanged() { changes[0]++; }
        });
        select(home, 0);
        select(home, 1);
        // Two changes, one per page, while the count stays at eight, show the pages replaced the
        // list instead of adding to it.
        waitUntil(() -> changes[0] == 2);
        assertEquals(8, list.getAdapter().getItemCount());
        assertEquals("Champ de Mars", text(row(list, 0), R.id.place_item_title));
    }
}
