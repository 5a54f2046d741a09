/*
 * Shows a single-column list of reviews parsed from a JSON string that is supplied when the
 * fragment is created. newInstance stores the string under the key "object". The a(Bundle)
 * override parses it into resultObject, and the a(LayoutInflater, ...) override inflates the
 * layout and finds the RecyclerView. The a(View, Bundle) override then attaches the adapter and
 * calls parseReviews, which needs both resultObject and the adapter to be set already.
 */
package com.codemybrainsout.travelguide.fragment;

import android.os.Bundle;
import android.support.v4.b.l;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.codemybrainsout.travelguide.R;
import com.codemybrainsout.travelguide.adapter.ReviewAdapter;
import com.codemybrainsout.travelguide.model.Destination;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReviewFragment extends l {

    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private ReviewAdapter adapter;
    List<Destination.Photo> reviews;

    JSONObject resultObject;

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        // If there are no arguments, resultObject stays null; a malformed string is printed and
        // also leaves it null.
        if (h() != null) {
            String result = h().getString("object");
            try {
                resultObject = new JSONObject(result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_review, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recylerView);
        return view;
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        // A span count of 1 makes the grid lay reviews out one per row.
        layoutManager = new GridLayoutManager(i(), 1);
        recyclerView.setLayoutManager(layoutManager);
        reviews = new ArrayList<>();
        // The adapter keeps this same list; parseReviews appends to it and then calls adapter.notifyDataSetChanged().
        adapter = new ReviewAdapter(reviews);
        recyclerView.setAdapter(adapter);
        parseReviews(resultObject);
    }

    public ReviewFragment() {
        // Required empty public constructor
    }


    /**
     * The JSON is passed as a plain string in the arguments, under the same "object" key that the
     * a(Bundle) override reads back.
     */
    public static ReviewFragment newInstance(String resultObject) {
        ReviewFragment fragment = new ReviewFragment();
        Bundle args = new Bundle();
        args.putString("object", resultObject);
        fragment.g(args);
        return fragment;
    }

    /**
     * The top level must hold "result"; if it doesn't, getJSONObject throws and nothing is added.
     * A "result" with no "reviews" still refreshes the adapter, which then shows an empty list.
     */
    private void parseReviews(JSONObject resultObject) {
        try {
            JSONObject resultJsonObject = resultObject.getJSONObject("result");

            if (resultJsonObject.has("reviews")) {
                JSONArray reviews = resultJsonObject.getJSONArray("reviews");
                for (int i = 0; i < reviews.length(); i++) {
                    // Every review needs text, author_name, rating and time; a missing key throws,
                    // stops the loop, keeps the reviews added so far and skips the adapter refresh.
                    String text = reviews.getJSONObject(i).getString("text");
                    String name = reviews.getJSONObject(i).getString("author_name");
                    String rating = reviews.getJSONObject(i).getString("rating");
                    String timeReviewed = reviews.getJSONObject(i).getString("time");
                    // Arguments go in the order text, time, rating, author; for example
                    // {text:"Nice", author_name:"A", rating:4, time:1000} becomes Photo("Nice",
                    // "1000", "4", "A"), because getString turns numbers into their text form.
                    Destination.Photo review = new Destination.Photo(text, timeReviewed, rating, name);
                    this.reviews.add(review);
                }
            }
            adapter.notifyDataSetChanged();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
