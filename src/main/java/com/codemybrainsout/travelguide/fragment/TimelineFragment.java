/*
 * Shows a one-column list of trips by a single author, requested in pages of 30 and kept in one
 * shared list that FeedAdapter displays. a(Bundle) resolves the author: the saved "user_id"
 * preference for the user's own feed, otherwise the id passed to newInstance. a(View, Bundle)
 * wires the list, the endless-scroll paging and the first request. Each reply is parsed, filtered
 * and appended, then the no-internet, empty or list state is updated. A refresh, or a post screen
 * returning a "reload" flag, clears the list and reloads from 0. context lives between a(Context)
 * and c(), and onResponse ignores replies once it is null.
 */
package com.codemybrainsout.travelguide.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.b.l;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.codemybrainsout.travelguide.R;
import com.codemybrainsout.travelguide.activity.PostActivity;
import com.codemybrainsout.travelguide.adapter.FeedAdapter;
import com.codemybrainsout.travelguide.listener.EndlessScrollListener;
import com.codemybrainsout.travelguide.listener.OnItemClickListener;
import com.codemybrainsout.travelguide.model.Trip;
import com.codemybrainsout.travelguide.network.ApiClient;
import com.codemybrainsout.travelguide.utils.AppUtils;
import com.codemybrainsout.travelguide.utils.PrefsHelper;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TimelineFragment extends l implements
        SwipeRefreshLayout.OnRefreshListener, OnItemClickListener {

    private static final String TAG = TimelineFragment.class.getSimpleName();
    @BindView(R.id.fragment_feed_recycler_view)
    RecyclerView fragmentFeedRecyclerView;
    @BindView(R.id.fragment_feed_swipe_refresh_layout)
    SwipeRefreshLayout fragmentFeedSwipeRefreshLayout;
    @BindView(R.id.fragment_feed_no_internet)
    TextView fragmentFeedNoInternet;
    @BindView(R.id.fragment_feed)
    RelativeLayout fragmentFeed;
    /**
     * Read from the arguments in a(Bundle). ownFeed selects the preference-based author, and
     * authorId is sent with every feed request.
     */
    boolean ownFeed = false;
    String authorId = "";
    /**
     * Set in a(Context) and nulled in c(). Both state helpers and onResponse skip their view
     * updates while it is null.
     */
    private Context context;
    private FeedAdapter adapter;
    private GridLayoutManager layoutManager;
    /**
     * Accumulates across pages and is cleared only on view creation, refresh and a reload result.
     */
    private List<Trip> posts = new ArrayList<>();
    /**
     * Never reassigned in this class, so the first load, refreshes and reloads all start at 0.
     */
    private int page = 0;
    /**
     * Used both as the request size and as the multiplier for load-more offsets.
     */
    private int pageSize = 30;
    /**
     * Request code for PostActivity; a(int, int, Intent) acts only on results carrying it.
     */
    private int postRequestCode = 200;

    /**
     * param2 is left out when authorId is null; the own-feed case never reads it anyway.
     */
    public static TimelineFragment newInstance(boolean ownFeed, String authorId) {
        TimelineFragment fragment = new TimelineFragment();
        Bundle args = new Bundle();
        args.putBoolean("param1", ownFeed);
        if (authorId != null) {
            args.putString("param2", authorId);
        }
        fragment.g(args);
        return fragment;
    }

    @Override
    public void d(Bundle savedInstanceState) {
        super.d(savedInstanceState);
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        // Without arguments, ownFeed stays false and authorId stays "". For the own feed the id is
        // the "user_id" preference that the sign-up flow saves, defaulting to "". Otherwise a
        // missing param2 makes authorId null.
        if (h() != null) {
            ownFeed = h().getBoolean("param1");
            if (ownFeed) {
                authorId = PrefsHelper.getString(i(), "user_id", "");
            } else {
                authorId = h().getString("param2");
            }

            Log.i(TAG, "AuthorId:" + authorId);
        }
    }

    @Override
    public View a(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_feed, container, false);
        fragmentFeedRecyclerView = (RecyclerView) root.findViewById(R.id.recylerView);
        ButterKnife.bind(this, root);

        return root;
    }

    /**
     * If offline, the no-internet state shows at once. Pull-to-refresh is disabled while its
     * listener is still registered. Then the one-column grid, paging and adapter are set up before
     * the first request.
     */
    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        showNoInternetState(!AppUtils.isNetworkConnected(i()));

        fragmentFeedSwipeRefreshLayout.setEnabled(false);

        fragmentFeedSwipeRefreshLayout.setOnRefreshListener(this);

        layoutManager = new GridLayoutManager(i(), 1);
        fragmentFeedRecyclerView.setLayoutManager(layoutManager);
        fragmentFeedRecyclerView.setOnScrollListener(new EndlessScrollListener(layoutManager) {

            @Override
            public void onHide() {

            }

            @Override
            public void onShow() {

            }

            // Sends an offset of page * pageSize. For example, page 2 gives 60 with a size of 30.
            @Override
            public void onLoadMore(int page) {
                Log.i("Load more", "Page:" + page);
                loadFeeds(page * pageSize);
            }
        });

        // The adapter is given this same list instance. parsePosts appends to it, and onItemClick
        // indexes it by position.
        posts.clear();

        // this is passed as the click listener, so item taps come back to onItemClick.
        adapter = new FeedAdapter(context, posts, this);

        fragmentFeedRecyclerView.setAdapter(adapter);

        loadFeeds(page);
    }

    @Override
    public void a(Context context) {
        super.a(context);

        this.context = context;
    }

    /**
     * Toggles between the message view and the list. The text is set to no_internet first in every
     * case, which overwrites any empty-state text.
     */
    private void showNoInternetState(boolean show) {

        if (context != null) {

            fragmentFeedNoInternet.setText(j().getString(R.string.no_internet));
            fragmentFeedNoInternet.setVisibility(View.VISIBLE);

            if (show) {

                fragmentFeedNoInternet.setVisibility(View.VISIBLE);
                fragmentFeedRecyclerView.setVisibility(View.GONE);
            } else {

                fragmentFeedNoInternet.setVisibility(View.GONE);
                fragmentFeedRecyclerView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Reuses the no-internet TextView with the no_posts text, so only one of the two messages can
     * show at a time.
     */
    private void showEmptyState(boolean show) {

        if (context != null) {

            fragmentFeedNoInternet.setText(j().getString(R.string.no_posts));
            if (show) {

                fragmentFeedNoInternet.setVisibility(View.VISIBLE);
                fragmentFeedRecyclerView.setVisibility(View.GONE);
            } else {

                fragmentFeedNoInternet.setVisibility(View.GONE);
                fragmentFeedRecyclerView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Fires an asynchronous request and returns the shared posts list at once, before the reply
     * has filled it; callers here ignore the return value. The argument is sent as given: 0 for
     * the first load, or page * pageSize from scrolling.
     */
    private List<Trip> loadFeeds(int page) {

        Log.i(TAG, "Loading Feeds...");

        Call<JsonObject> allpostsCall =
                ApiClient.getApiService().getUserPosts(authorId, page, pageSize);

        allpostsCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                // Replies are ignored once c() has cleared context, or when the body is null.
                if (context != null && response != null && response.body() != null) {

                    String responseString = response.body().toString();
                    Log.i(TAG, responseString);

                    try {
                        // Parse errors are only logged. The state and adapter updates below still
                        // run with whatever posts already holds.
                        JSONObject jsonObject = new JSONObject(responseString);
                        if (jsonObject.has("data")) {
                            parsePosts(jsonObject);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    showNoInternetState(false);

                    Log.i(TAG, "Size of timeline list:" + posts.size());

                    // Emptiness is judged on the whole accumulated list, so a later empty page
                    // does not hide earlier posts.
                    if (posts.size() == 0) {

                        showEmptyState(true);
                    } else {

                        showEmptyState(false);
                    }

                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }

                    // Stops the indicator started by onRefresh.
                    if (fragmentFeedSwipeRefreshLayout.isRefreshing()) {
                        fragmentFeedSwipeRefreshLayout.setRefreshing(false);
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

                Log.i(TAG, "Error:getAllPostsUser");
                t.printStackTrace();
                // Failures only stop the indicator; the list and message views keep their current
                // state.
                fragmentFeedSwipeRefreshLayout.setRefreshing(false);
            }
        });

        return posts;
    }

    /**
     * Every listed key is read with getString, which throws when the key is missing. The catch
     * then ends the loop, keeping posts appended before the bad element and dropping the rest of
     * the page.
     */
    private void parsePosts(JSONObject jsonObject) {

        Log.i(TAG, "Feeds loaded");
        try {
            JSONArray jsonArray = jsonObject.getJSONArray("data");

            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject object = jsonArray.getJSONObject(i);

                Trip model = new Trip();
                model.setOpening(object.getString("author_id"));
                model.setWebsite(object.getString("author_image"));
                model.setId(object.getString("author_name"));
                model.setOwnerName(object.getString("title"));
                model.setCity(object.getString("body"));

                // Only entries whose "active" string is exactly "1" are appended. For example, a
                // page of 30 with 4 other values adds 26 posts.
                model.setFeatured(object.getString("active").equals("1"));

                model.setCreatedAt(AppUtils.parseDate(object.getString("created_at")));
                model.setPostalCode(object.getString("header_image"));

                model.setStreet(object.getString("post_id"));
                model.setPhone(object.getString("short_description"));
                model.setName(object.getString("rating"));
                model.setSummary(object.getString("recommend"));
                model.setEmail(object.getString("location"));
                model.setRegion(object.getString("author_email"));

                model.setTags(AppUtils.parseStringList(object.getString("tags")));

                model.setVisible(object.getString("draft").equals("1"));
                model.setSlug(object.getString("likes_count"));
                model.setCaption(object.getString("comments_count"));

                if (model.isFeatured()) {
                    posts.add(model);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only on request code 200 with RESULT_OK and a true "reload" extra. The list is then
     * emptied, the adapter is told at once, and loading restarts at 0. The super call runs in
     * every case.
     */
    @Override
    public void a(int requestCode, int resultCode, Intent data) {

        if (requestCode == postRequestCode) {

            if (resultCode == i().RESULT_OK) {

                if (data != null && data.hasExtra("reload")) {

                    boolean isReload =
                            data.getBooleanExtra("reload", false);

                    if (isReload) {

                        posts.clear();
                        adapter.notifyDataSetChanged();
                        loadFeeds(page);
                    }
                }
            }
        }

        super.a(requestCode, resultCode, data);
    }

    /**
     * After this, context is null, so replies still pending are dropped, and the adapter's
     * listener is cleared.
     */
    @Override
    public void c() {
        super.c();

        context = null;
        adapter.clearTimelineListener();
    }

    /**
     * position indexes the same posts list the adapter shows. The trip is sent as the "post"
     * extra, and the result returns through a(int, int, Intent).
     */
    @Override
    public void onItemClick(View v, int position) {

        Intent intent = new Intent(i(), PostActivity.class);
        intent.putExtra("post", posts.get(position));
        startActivityForResult(intent, postRequestCode);
    }

    /**
     * Asks the adapter to load liked posts each time t() runs, after the superclass call.
     */
    @Override
    public void t() {
        super.t();
        adapter.loadLikedPosts();
    }

    /**
     * Starts the indicator, clears and redraws the list, then reloads from 0; onResponse turns the
     * indicator off again.
     */
    @Override
    public void onRefresh() {
        fragmentFeedSwipeRefreshLayout.setRefreshing(true);
        fragmentFeedSwipeRefreshLayout.setColorSchemeColors(j().getColor(R.color.mt_red));
        posts.clear();
        adapter.notifyDataSetChanged();
        loadFeeds(page);
    }

    @Override
    public void f() {
        super.f();
    }
}
