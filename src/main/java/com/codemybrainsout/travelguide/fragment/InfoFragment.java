/*
 * Shows the details of one place from a JSON response: address, phone, vicinity, website, a map
 * marker, the distance and a tag list of types. The static factory packs the raw JSON text and a
 * distance string into a Bundle. a(Bundle) reads the same two keys from h() and parses the text
 * into details. When the view is built, the map fragment is looked up, the annotated views are
 * bound, and parseResult copies fields out of details and calls populateViews, which fills or
 * hides each section. f() releases the bound views through the stored Unbinder.
 */
package com.codemybrainsout.travelguide.fragment;

import android.os.Bundle;
import android.support.v4.b.l;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.codemybrainsout.travelguide.R;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

import me.gujun.android.taggroup.TagGroup;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InfoFragment extends l {

    /**
     * name, longitude, latitude, rating and distance start as empty strings, and the other strings
     * start as null. TextUtils.isEmpty treats both alike, so a key absent from the response leaves
     * its section hidden.
     */
    String name = "";
    String address;
    String phone;
    String longitude = "";
    String latitude = "";
    String rating = "";
    String distance = "";
    String vicinity;
    String website;
    String url;
    List<String> types;
    private Unbinder unbinder;

    @BindView(R.id.fragment_info_address_TV)
    AppCompatTextView fragmentInfoAddressTV;

    @BindView(R.id.fragment_info_address_LL)
    LinearLayout fragmentInfoAddressLL;

    @BindView(R.id.fragment_info_distance_TV)
    AppCompatTextView fragmentInfoDistanceTV;

    @BindView(R.id.fragment_info_distance_LL)
    LinearLayout fragmentInfoDistanceLL;

    @BindView(R.id.fragment_info_phone_TV)
    AppCompatTextView fragmentInfoPhoneTV;

    @BindView(R.id.fragment_info_phone_LL)
    LinearLayout fragmentInfoPhoneLL;

    @BindView(R.id.fragment_info_address_card_view)
    CardView fragmentInfoAddressCardView;

    @BindView(R.id.fragment_info_map_RL)
    RelativeLayout fragmentInfoMapRL;

    @BindView(R.id.fragment_info_location_card)
    CardView fragmentInfoLocationCard;

    @BindView(R.id.fragment_info_vicinity_TV)
    AppCompatTextView fragmentInfoVicinityTV;

    @BindView(R.id.fragment_info_vicinity_LL)
    LinearLayout fragmentInfoVicinityLL;

    @BindView(R.id.fragment_info_website_TV)
    AppCompatTextView fragmentInfoWebsiteTV;

    @BindView(R.id.fragment_info_website_LL)
    LinearLayout fragmentInfoWebsiteLL;

    @BindView(R.id.fragment_info_vicinity_card_view)
    CardView fragmentInfoVicinityCardView;

    SupportMapFragment mapFragment;

    @BindView(R.id.fragment_info_tag_group)
    TagGroup fragmentInfoTagGroup;

    @BindView(R.id.fragment_info_type_LL)
    LinearLayout fragmentInfoTypeLL;

    @BindView(R.id.fragment_info_type_card_view)
    CardView fragmentInfoTypeCardView;

    @BindView(R.id.fragment_info)
    NestedScrollView fragmentInfo;

    /**
     * The parsed response object. It stays null when h() is null or the text is not valid JSON,
     * and parseResult expects it to be set.
     */
    JSONObject details;


    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        // The distance and JSON text are taken only when h() is not null. A JSONException is
        // printed and leaves details unset.
        if (h() != null) {
            distance = h().getString("distance");
            String object = h().getString("object");
            try {
                details = new JSONObject(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Copies optional keys from the "result" object into the string fields, skipping any that are
     * absent. Because populateViews is called inside the try, a JSONException anywhere skips
     * filling the views altogether. Examples are a missing "result" or a "geometry" without
     * "location".
     */
    private void parseResult(JSONObject details) {
        try {
            JSONObject result = details.getJSONObject("result");

            if (result.has("name")) {
                name = result.getString("name");
            }

            if (result.has("formatted_address")) {
                address = result.getString("formatted_address");
            }

            if (result.has("formatted_phone_number")) {
                phone = result.getString("formatted_phone_number");
            }

            // Latitude and longitude are kept as strings from geometry.location and are turned
            // into doubles only when the map is ready.
            if (result.has("geometry")) {
                JSONObject location = result.getJSONObject("geometry");
                JSONObject pos = location.getJSONObject("location");
                latitude = pos.getString("lat");
                longitude = pos.getString("lng");
            }

            if (result.has("rating")) {
                rating = result.getString("rating");
            }

            if (result.has("vicinity")) {
                vicinity = result.getString("vicinity");
            }

            if (result.has("website")) {
                website = result.getString("website");
            }

            if (result.has("url")) {
                url = result.getString("url");
            }

            // types is rebuilt on every call, so it is never null once this line runs.
            // populateViews relies on that when it checks the size.
            types = new ArrayList<>();
            if (result.has("types")) {
                JSONArray array = result.getJSONArray("types");
                // Each type except point_of_interest (matched ignoring case) is kept with
                // underscores turned into spaces. For example, ["travel_agency",
                // "point_of_interest", "store"] becomes ["travel agency", "store"].
                for (int i = 0; i < array.length(); i++) {
                    if(!array.getString(i).equalsIgnoreCase("point_of_interest")) {
                        types.add(array.getString(i).replaceAll("_"," "));
                    }
                }
            }

            populateViews();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run after binding, since every view field it touches comes from ButterKnife. Each
     * optional text goes into its TextView when non-empty. Otherwise the row's LinearLayout is set
     * to GONE, so no blank row remains.
     */
    private void populateViews() {

        fragmentInfoLocationCard.setCardElevation(1F);
        fragmentInfoAddressCardView.setCardElevation(1F);
        fragmentInfoTypeCardView.setCardElevation(1F);
        fragmentInfoVicinityCardView.setCardElevation(1F);


        if (!TextUtils.isEmpty(address)) {
            fragmentInfoAddressTV.setText(address);
        } else {
            fragmentInfoAddressLL.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(phone)) {
            fragmentInfoPhoneTV.setText(phone);
        } else {
            fragmentInfoPhoneLL.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(vicinity)) {
            fragmentInfoVicinityTV.setText(vicinity);
        } else {
            fragmentInfoVicinityLL.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(website)) {
            fragmentInfoWebsiteTV.setText(website);
        } else {
            fragmentInfoWebsiteLL.setVisibility(View.GONE);
        }

        // Only latitude decides whether the map card is shown. The map is set up asynchronously,
        // so the callback reads latitude, longitude, name and rating when the map becomes ready,
        // not at this point.
        if (TextUtils.isEmpty(latitude)) {
            fragmentInfoLocationCard.setVisibility(View.GONE);
        } else {

            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(com.google.android.gms.maps.GoogleMap googleMap) {
                    LatLng sydney = new LatLng(Double.valueOf(latitude), Double.valueOf(longitude));
                    googleMap.a(true);
                    // The camera update built here targets the place's coordinates at zoom level
                    // 11, and the marker below is placed at the same point.
                    googleMap.a(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(sydney, 11));
                    googleMap.addMarker(new MarkerOptions()
                            .a(name)
                            .b(rating)
                            .position(sydney));
                }
            });
        }

        // distance must be a numeric string. It is divided by 1000 and shown with two decimals:
        // "2345" gives 2.345 and the text "2.35 Kms away".
        if (!TextUtils.isEmpty(distance)) {
            double dist = Double.valueOf(distance) / 1000.0;
            fragmentInfoDistanceTV.setText(String.format("%.2f", dist) + " Kms away");
        } else {
            fragmentInfoDistanceLL.setVisibility(View.GONE);
        }

        // The tag card is hidden when filtering left no types, including when the response had
        // none.
        if(types.size() > 0) {
            fragmentInfoTagGroup.setTags(types);
        } else {
            fragmentInfoTypeCardView.setVisibility(View.GONE);
        }
    }


    @Override
    public View a(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // The layout is inflated without attaching it to parent. The map fragment is found by id
        // before binding because it is not a @BindView field. parseResult runs last because it
        // writes into the bound views.
        View view = inflater.inflate(R.layout.fragment_info, parent, false);
        mapFragment = (SupportMapFragment) l().findFragmentById(R.id.fragment_info_map);
        unbinder = ButterKnife.bind(this, view);

        parseResult(details);
        return view;
    }

    /**
     * Stores the raw JSON text and the distance under the keys "object" and "distance", the same
     * keys a(Bundle) reads. Both are plain strings, so the caller passes JSON text and a number
     * written as text.
     */
    public static InfoFragment newInstance(String object, String distance) {
        InfoFragment fragment = new InfoFragment();
        Bundle args = new Bundle();
        args.putString("object", object);
        args.putString("distance", distance);
        fragment.g(args);
        return fragment;
    }

    @Override
    public void f() {
        super.f();
        unbinder.unbind();
    }
}
