/*
 * Lists explore items from ApiClient's explore request in a one-column RecyclerView, and offers a
 * full-screen dialog that suggests cities from a stored list and from a places autocomplete
 * request. loadExplore queues the request and returns the shared exploreItems list at once. The
 * ExploreAdapter wraps that list, and the answer fills it through parseExploreItems before
 * notifying the adapter. Scrolling slides the search bar out and back. In the dialog, the
 * TextWatcher and fetchPlaceSuggestions share suggestions, searchField and searchWatcher. context
 * is set in a(Context) and cleared in c(); while it is null, answers skip parsing and setLoading
 * does nothing.
 */
package com.codemybrainsout.travelguide.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.codemybrainsout.travelguide.R;
import com.codemybrainsout.travelguide.activity.ExploreDetailActivity;
import com.codemybrainsout.travelguide.activity.ExploreListActivity;
import com.codemybrainsout.travelguide.adapter.CountryAdapter;
import com.codemybrainsout.travelguide.adapter.ExploreAdapter;
import com.codemybrainsout.travelguide.config.ApiConfig;
import com.codemybrainsout.travelguide.listener.EndlessScrollListener;
import com.codemybrainsout.travelguide.listener.OnItemClickListener;
import com.codemybrainsout.travelguide.model.UserInfo;
import com.codemybrainsout.travelguide.network.ApiClient;
import com.codemybrainsout.travelguide.utils.AppUtils;
import com.codemybrainsout.travelguide.utils.PrefsListHelper;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExploreFragment extends BaseFragment implements OnItemClickListener {
    private final String tag = ExploreFragment.class.getSimpleName();
    private ExploreAdapter adapter;
    private Context context;
    private int page = 0;
    private int pageSize = 30;
    /**
     * Created in a(View, Bundle) and handed to the adapter by reference, so items appended here
     * appear once notifyDataSetChanged runs. It must exist before loadExplore reads its size.
     */
    private List<UserInfo> exploreItems;
    private GridLayoutManager layoutManager;
    @BindView(R.id.fragment_explore_recycler_view)
    RecyclerView fragmentExploreRecyclerView;
    @BindView(R.id.fragment_explore_search_layout)
    RelativeLayout fragmentExploreSearchLayout;
    @BindView(R.id.fragment_explore_relative_layout)
    RelativeLayout fragmentExploreRelativeLayout;
    @BindView(R.id.fragment_explore)
    FrameLayout fragmentExplore;
    /**
     * The candidates that afterTextChanged filters. beforeTextChanged resets it, onTextChanged
     * assigns the last completed predictions, and each autocomplete answer replaces it.
     */
    private ArrayList<String> suggestions;

    public ExploreFragment() {
        // Required empty public constructor
    }

    @Override
    public void f(boolean visibility) {
        super.f(visibility);
        // t() runs only when the flag is true and o() also returns true; a false flag just passes
        // through to super.
        if (visibility && o()) {
            t();
        }
    }

    @Override
    public void t() {
        super.t();
        // Without a network the no-internet view replaces the content, and with one the content is
        // shown again; nothing is reloaded here.
        if (AppUtils.isNetworkConnected(context)) {
            setLoading(false);
        } else {
            setLoading(true);
        }

        if (!r()) {
        }
    }

    /**
     * page is never changed in this class, so a retry always requests page 0 with pageSize 30,
     * in place of the items listed.
     */
    @Override
    public void retry() {
        // Clearing first makes loadExplore see an empty list and show the full progress view, and
        // keeps the answer from being appended after the old rows.
        exploreItems.clear();
        loadExplore(page);
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
    }

    @Override
    public View a(LayoutInflater inflater,
                  ViewGroup container,
                  Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_explore, container, false);
        // Binding must come before the click listener is set, because fragmentExploreSearchLayout
        // is only assigned by ButterKnife.bind.
        ButterKnife.bind(this, view);
        fragmentExploreSearchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSearchDialog();
            }
        });
        return view;
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);

        // setLoading tests context, which a(Context) stores; if context is null this has no
        // effect.
        if (!AppUtils.isNetworkConnected(i())) {
            //Show no internet here
            setLoading(true);
        } else {
            setLoading(false);
        }

        // Must exist before loadExplore below, which reads its size and returns it as the
        // adapter's list.
        exploreItems = new ArrayList<>();

        // A span count of 1 gives a single column.
        layoutManager =
                new GridLayoutManager(i(), 1);
        fragmentExploreRecyclerView.setLayoutManager(layoutManager);
        fragmentExploreRecyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page) {
            }

            @Override
            public void onHide() {
                // Slides the search bar up out of view; onShow brings it back.
                animateSearchHide();
            }

            @Override
            public void onShow() {
                animateSearchShow();
            }
        });

        // The adapter gets the very list that loadExplore fills later. That list is still empty
        // here, because the request has only been queued.
        adapter = new ExploreAdapter(context, loadExplore(page), this);
        fragmentExploreRecyclerView.setAdapter(adapter);
    }

    /**
     * Returns exploreItems before the answer arrives; the list is filled and the adapter notified
     * only in onResponse. The full progress view shows only while nothing is listed, so a load
     * into a non-empty list runs without it.
     */
    private List<UserInfo> loadExplore(int page) {
        if (exploreItems.size() <= 0) {
            showProgress(context, fragmentExplore);
        }

        ApiClient.getApiService().explore(page, pageSize).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Progress is hidden even when context is null and the rest of the answer is
                // ignored.
                hideProgress(fragmentExplore);
                // response.body() is null for an error status, so such an answer leaves the list
                // as it is.
                if (context != null && response != null && response.body() != null) {
                    String connectionResponse = response.body().toString();
                    Log.i(tag, connectionResponse);
                    try {
                        JSONObject jsonObject = new JSONObject(connectionResponse);
                        if (jsonObject.has("data")) {
                            parseExploreItems(jsonObject);
                        }
                        // Runs even when "data" is missing, so the adapter redraws whatever the
                        // list holds, which is nothing right after a retry.
                        adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.i(tag, "Error:getExplore");
                t.printStackTrace();
                hideProgress(fragmentExplore);
            }
        });

        return exploreItems;
    }

    /**
     * Appends to exploreItems and never clears it, so a caller that wants a fresh list clears it
     * first, as retry does. If an element is not a JSON object the loop stops there: a data array
     * of [obj, obj, 5] adds two items, and setLoading(false) still runs.
     */
    private void parseExploreItems(JSONObject jsonObject) {
        try {
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                UserInfo exploreItem = new UserInfo();
                // Keys map as written: "id" goes to avatarUrl, "name" to id, "image" to name and
                // "data" to bio. ExploreAdapter and onItemClick rely on this mapping.
                if (jsonArray.getJSONObject(i).has("id")) {
                    exploreItem.setAvatarUrl(jsonArray.getJSONObject(i).getString("id"));
                }
                if (jsonArray.getJSONObject(i).has("name")) {
                    exploreItem.setId(jsonArray.getJSONObject(i).getString("name"));
                }
                if (jsonArray.getJSONObject(i).has("image")) {
                    exploreItem.setName(jsonArray.getJSONObject(i).getString("image"));
                }
                if (jsonArray.getJSONObject(i).has("data")) {
                    exploreItem.setBio(jsonArray.getJSONObject(i).getString("data"));
                }
                // Added even when none of the four keys is present, which gives an item with all
                // fields unset.
                exploreItems.add(exploreItem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Shows the content layout after parsing, whether or not parsing threw.
        setLoading(false);
        Log.i(tag, "Size of explore list:" + exploreItems.size());
    }

    /**
     * true shows the no-internet view over fragmentExplore and hides the content layout; false
     * does the opposite. While context is null neither happens.
     */
    private void setLoading(boolean loading) {
        if (context != null) {
            if (loading) {
                showNoInternet(context, fragmentExplore);
                fragmentExploreRelativeLayout.setVisibility(View.GONE);
            } else {
                hideNoInternet(fragmentExplore);
                fragmentExploreRelativeLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private void animateSearchHide() {
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) fragmentExploreSearchLayout.getLayoutParams();
        // Moves the bar up by its own height, so it ends just above its laid-out place; a height
        // of 0, before layout, leaves it where it is. An accelerate factor of 2 makes the slide
        // start slowly and speed up.
        fragmentExploreSearchLayout.animate()
                .translationY(-fragmentExploreSearchLayout.getHeight())
                .setInterpolator(new AccelerateInterpolator(2))
                .start();
    }

    private void animateSearchShow() {
        // Returns the bar to its laid-out position with a decelerating slide.
        fragmentExploreSearchLayout.animate()
                .translationY(0)
                .setInterpolator(new DecelerateInterpolator(2))
                .start();
    }

    @Override
    public void a(Context context) {
        super.a(context);
        // Stored for setLoading, the progress views and the response handlers, which all test it
        // for null.
        this.context = context;
    }

    @Override
    public void c() {
        super.c();
        // After this, queued answers still hide progress but skip parsing, and setLoading has no
        // effect.
        context = null;
    }

    @Override
    public void f() {
        super.f();
    }

    @Override
    public void onItemClick(View view, int position) {
        Log.i(tag, "Explore item clicked");
        // A non-null bio picks ExploreListActivity and a null bio ExploreDetailActivity. A bio
        // that is non-null but empty does nothing, since it never reaches the else branch.
        if (exploreItems.get(position).getBio() != null) {
            if (!TextUtils.isEmpty(exploreItems.get(position).getBio())) {
                Intent intent = new Intent(i(), ExploreListActivity.class);
                // Under the mapping in parseExploreItems, "title" carries the JSON "name" and
                // "data" the JSON "data"; the intent is then passed to a(Intent).
                intent.putExtra("title", exploreItems.get(position).getId());
                intent.putExtra("data", exploreItems.get(position).getBio());
                a(intent);
            }
        } else {
            if (exploreItems.get(position).getAvatarUrl() != null && !TextUtils.isEmpty(exploreItems.get(position).getAvatarUrl())) {
                Intent intent = new Intent(i(), ExploreDetailActivity.class);
                // "location" carries the JSON "id" and "image" the JSON "image", as
                // parseExploreItems stored them.
                intent.putExtra("location", exploreItems.get(position).getAvatarUrl());
                intent.putExtra("image", exploreItems.get(position).getName());
                a(intent);
            }
        }
    }

    /**
     * Replaced by each successful autocomplete answer, and placeIds.get(i) is the place_id of the
     * entry that predictions.get(i) describes. Both stay null until the first answer.
     */
    ArrayList<String> predictions = null;
    ArrayList<String> placeIds = null;
    // The search dialog's field and its watcher, which an answer runs again.
    private AutoCompleteTextView searchField;
    private TextWatcher searchWatcher;

    /**
     * Builds a new dialog on each call and points searchField and searchWatcher at it, so an
     * autocomplete answer that arrives later refilters the most recently opened dialog.
     */
    public void showSearchDialog() {
        // Cities saved earlier under "Places" are listed before any typing; a null or empty result
        // becomes an empty list below.
        ArrayList<String> cities = PrefsListHelper.loadList(i(), "TAKEOFFANDROID", "Places");
        View searchView = i().getLayoutInflater().inflate(R.layout.view_toolbar_search, null);
        final LinearLayout parentView = (LinearLayout) searchView.findViewById(R.id.parent_toolbar_search);
        final ImageView imgBack = (ImageView) searchView.findViewById(R.id.img_tool_back);
        final AutoCompleteTextView edtSearch = (AutoCompleteTextView) searchView.findViewById(R.id.edt_tool_search);
        final ImageView imgClose = (ImageView) searchView.findViewById(R.id.img_tool_mic);
        final ListView listView = (ListView) searchView.findViewById(R.id.list_search);
        final TextView textView = (TextView) searchView.findViewById(R.id.txt_empty);

        AppUtils.setListViewHeightToContent(listView);
        edtSearch.setHint("Search with city name");

        final Dialog dialog = new Dialog(i(), R.style.MaterialSearch);
        dialog.setContentView(searchView);
        dialog.setCancelable(true);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // This way CountryAdapter always gets a non-null list.
        if (cities == null || cities.size() <= 0) {
            cities = new ArrayList<>();
        }
        final CountryAdapter countryAdapter = new CountryAdapter(i(), cities, false);
        listView.setVisibility(View.VISIBLE);
        listView.setAdapter(countryAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String city = "";
                String location = String.valueOf(parent.getItemAtPosition(position));
                // setText fires searchWatcher, so choosing an entry also queues a suggestion
                // request before the dialog closes.
                edtSearch.setText(location);

                // Entries look like "location,city"
                if (location.contains(",")) {
                    // For "Paris,France", location becomes "Paris" and city "France"; with "a,b,c"
                    // only "b" is kept as city. Text without a comma leaves city as "".
                    String[] parts = location.split(",");
                    location = parts[0];
                    city = parts[1];
                }

                // Only the part before the first comma is saved under "Places", not the whole
                // entry.
                PrefsListHelper.addCappedItem(i(), "TAKEOFFANDROID", "Places", location);
                listView.setVisibility(View.GONE);

                Intent intent = new Intent(i(), ExploreDetailActivity.class);
                intent.putExtra("location", location);
                intent.putExtra("city", city);
                a(intent);
                // The dialog closes only after a(Intent) has received the intent.
                dialog.dismiss();
            }
        });

        // Order per keystroke: beforeTextChanged resets suggestions, onTextChanged fetches, and
        // afterTextChanged filters. With empty text, suggestions stays the empty reset list, so
        // nothing matches. An answer filters its predictions again for the text then in the field.
        searchField = edtSearch;
        searchWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // A fresh empty list on every keystroke clears the shown suggestions at once,
                // before the new text is known.
                suggestions = new ArrayList<>();
                listView.setVisibility(View.VISIBLE);
                countryAdapter.updateData(suggestions, true);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    // This receives the predictions of an earlier response, or null before any
                    // response, until this request's answer arrives. afterTextChanged allows for null.
                    suggestions = fetchPlaceSuggestions(s.toString());
                } else {
                    // Empty text, as after imgClose, hides both the list and the "No data found"
                    // text.
                    listView.setVisibility(View.GONE);
                    textView.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Keeps each suggestion whose lowercase form starts with the trimmed, lowercased
                // text: " PAR" keeps "Paris, France" and drops "Lyon, France". Text of spaces only
                // trims to "", which every entry starts with, so all entries are kept.
                ArrayList<String> temp = new ArrayList<>();
                boolean found = false;
                if (suggestions != null) {
                    for (int counter = 0; counter < suggestions.size(); counter++) {
                        if (suggestions.get(counter).toLowerCase().startsWith(s.toString().trim().toLowerCase())) {
                            temp.add(suggestions.get(counter));
                            listView.setVisibility(View.VISIBLE);
                            textView.setVisibility(View.GONE);
                            // Called on every match with the growing temp, so after the loop the
                            // adapter holds all matches in suggestion order.
                            countryAdapter.updateData(temp, true);
                            found = true;
                        }
                    }
                }

                // "No data found" also appears when suggestions is null or empty, but not for empty text.
                if (!found && s.length() > 0) {
                    listView.setVisibility(View.GONE);
                    textView.setVisibility(View.VISIBLE);
                    textView.setText("No data found");
                }
            }
        };
        // Registered only after countryAdapter exists, because the watcher updates it.
        edtSearch.addTextChangedListener(searchWatcher);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Clearing the text fires the watcher with empty text, which hides the list and the empty
        // message.
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtSearch.setText("");
            }
        });
    }

    // The request runs asynchronously; this returns the predictions of the last completed request,
    // and the answer shows its own in the search list.
    public ArrayList<String> fetchPlaceSuggestions(String query) {
            // Retrofit's @Query encodes the query once, for example "São Paulo" becomes "S%C3%A3o%20Paulo".
            ApiClient.getPlacesApi().autocomplete(ApiConfig.apiKey,
                    "(cities)",
                    query).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    // Answers that arrive after c(), or with an error status, are dropped, and
                    // suggestions keeps its value.
                    if (context != null && response != null && response.body() != null) {
                        String connectionResponse = response.body().toString();
                        Log.i("ExploreFragment", connectionResponse);
                        try {
                            JSONObject jsonObject = new JSONObject(connectionResponse);
                            // A body without "predictions" throws here and leaves predictions and
                            // suggestions unchanged.
                            JSONArray jsonArray = jsonObject.getJSONArray("predictions");

                            // Each answer gets new lists, so a list returned earlier is not
                            // changed. Overlapping answers replace each other in arrival order,
                            // and the last to arrive wins.
                            predictions = new ArrayList<>(jsonArray.length());
                            placeIds = new ArrayList<>(jsonArray.length());
                            for (int i = 0; i < jsonArray.length(); i++) {
                                placeIds.add(jsonArray.getJSONObject(i).getString("place_id"));
                                predictions.add(jsonArray.getJSONObject(i).getString("description"));
                            }
                            suggestions = predictions;
                            // Re-runs the filter on the field's current text, which may have
                            // changed while the request was out; without this, the answer would
                            // only show on the next keystroke.
                            searchWatcher.afterTextChanged(searchField.getText());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    t.printStackTrace();
                }
            });
        return predictions;
    }
}
