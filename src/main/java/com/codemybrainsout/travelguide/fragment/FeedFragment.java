/*
 * Lists Trip posts from ApiClient's getAllPosts request in a one-column RecyclerView, with
 * pull-to-refresh and endless scrolling. loadFeeds queues a request and returns the shared posts
 * list, which the FeedAdapter wraps. The answer appends posts through parseFeeds, then notifies
 * the adapter and ends any refresh. Refresh and retry clear posts and request with page 0, while
 * onLoadMore sends page times pageSize. Scroll hide and show events go to the host through
 * FeedFragmentListener, which a(Context) requires the context to implement.
 */
package com.codemybrainsout.travelguide.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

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
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, OnItemClickListener {
    private static final String TAG = FeedFragment.class.getSimpleName();
    private FeedAdapter adapter;
    private Context context;
    private FeedFragmentListener feedListener;
    private int page = 0;
    private int pageSize = 30;
    /**
     * Created in a(View, Bundle) and shared by reference with the adapter. Only posts whose
     * "active" is "1" are added.
     */
    private List<Trip> posts;
    private GridLayoutManager layoutManager;
    @BindView(R.id.fragment_feed_recycler_view)
    RecyclerView fragmentFeedRecyclerView;
    @BindView(R.id.view_progress_bottom)
    LinearLayout viewProgressBottom;
    @BindView(R.id.fragment_feed)
    RelativeLayout fragmentFeed;
    @BindView(R.id.fragment_feed_swipe_refresh_layout)
    SwipeRefreshLayout fragmentFeedSwipeRefreshLayout;

    public FeedFragment() {
        // Required empty public constructor
    }

    /**
     * page stays 0 in this class, so a retry requests from the start; as on a refresh, the rows
     * listed are cleared first.
     */
    @Override
    public void retry() {
        // An empty list makes loadFeeds show the full progress view instead of the bottom one.
        posts.clear();
        loadFeeds(page);
    }

    @Override
    public void d(Bundle savedInstanceState) {
        super.d(savedInstanceState);
    }

    @Override
    public View a(LayoutInflater inflater,
                  ViewGroup container,
                  Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_feed, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);

        fragmentFeedSwipeRefreshLayout.setOnRefreshListener(this);

        posts = new ArrayList<>();

        layoutManager =
                new GridLayoutManager(i(), 1);
        fragmentFeedRecyclerView.setLayoutManager(layoutManager);
        fragmentFeedRecyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page) {
                Log.i("FeedFragment:", "Page:" + page);
                // The first request argument becomes page times pageSize, for example 60 for page
                // 2, while refresh and retry send 0.
                loadFeeds(page * pageSize);
            }

            @Override
            public void onHide() {
                // feedListener is set in a(Context). That method throws if the host does not
                // implement FeedFragmentListener, so it is non-null after attach.
                feedListener.loadNextPage();
            }

            @Override
            public void onShow() {
                feedListener.loadPreviousPage();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // While a refresh runs, scrolling is stopped at once, since posts has just been
                // cleared and is being refilled.
                if (fragmentFeedSwipeRefreshLayout.isRefreshing())
                    fragmentFeedRecyclerView.stopScroll();
            }
        });

        // The adapter wraps the list that loadFeeds returns, which is still empty because the
        // request is only queued.
        adapter = new FeedAdapter(context, loadFeeds(page), this);
        fragmentFeedRecyclerView.setAdapter(adapter);
    }

    @Override
    public void a(Context context) {
        super.a(context);
        this.context = context;

        if(!(context instanceof FeedFragmentListener)) {
            throw new IllegalArgumentException("Activity must implemement FeedFragmentListener");
        }

        feedListener = (FeedFragmentListener) context;
    }

    @Override
    public void c() {
        super.c();
        // Afterwards, answers skip parsing and only hide progress and end a refresh, and
        // setLoading has no effect.
        context = null;
    }

    @Override
    public void onItemClick(View view, int position) {
        // The guard covers only an empty list; position must still be a valid index into posts.
        if (posts.size() > 0) {
            Intent intent = new Intent(i(), PostActivity.class);
            intent.putExtra("post", posts.get(position));
            a(intent);
        }
    }

    @Override
    public void f() {
        super.f();
    }

    @Override
    public void onRefresh() {
        // Turns the spinner on and colours it from R.color.mt_red before the list is cleared and
        // reloaded from page 0.
        fragmentFeedSwipeRefreshLayout.setRefreshing(true);
        fragmentFeedSwipeRefreshLayout.setColorSchemeColors(j().getColor(R.color.mt_red));
        // Clearing first makes loadFeeds use the full progress view, and keeps the new rows from
        // following the old ones.
        posts.clear();
        loadFeeds(page);
    }

    /**
     * Returns posts at once, before the answer; the list is filled and the adapter notified in
     * onResponse.
     */
    private List<Trip> loadFeeds(int pageNumber) {
        // A non-empty list means rows are being added, so only the bottom progress bar shows; an
        // empty list gets the full progress view.
        if (posts.size() > 0) {
            viewProgressBottom.setVisibility(View.VISIBLE);
        } else {
            showProgress(context, fragmentFeed);
        }

        Log.i(TAG, "Loading Feeds...");
        ApiClient.getApiService().getAllPosts(pageNumber, pageSize).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Both progress views are hidden whatever the answer is.
                viewProgressBottom.setVisibility(View.GONE);
                hideProgress(fragmentFeed);
                if (context != null && response != null && response.body() != null) {
                    String connectionResponse = response.body().toString();
                    Log.i(TAG, connectionResponse);
                    try {
                        JSONObject jsonObject = new JSONObject(connectionResponse);
                        if (jsonObject.has("data")) {
                            parseFeeds(jsonObject);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Runs even if parsing threw or "data" was missing, so the content shows with
                    // whatever posts holds.
                    setLoading(false);
                    Log.i(TAG, "Size of feeds list:" + posts.size());

                    if (adapter != null)
                        adapter.notifyDataSetChanged();

                    if (fragmentFeedSwipeRefreshLayout.isRefreshing())
                        fragmentFeedSwipeRefreshLayout.setRefreshing(false);
                } else {
                    // An answer without a body (an error status) ends a refresh as a failure does.
                    fragmentFeedSwipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.i(TAG, "Error:getAllPosts");
                t.printStackTrace();
                viewProgressBottom.setVisibility(View.GONE);
                hideProgress(fragmentFeed);
                fragmentFeedSwipeRefreshLayout.setRefreshing(false);
                // A refresh or retry cleared posts: the list shows what it holds now.
                adapter.notifyDataSetChanged();
            }
        });

        return posts;
    }

    /**
     * Every key is read with getString, which throws when a key is missing; the loop then stops,
     * keeping the posts added before that item. With 30 items and "tags" missing from item 10,
     * only items 0 to 9 are considered.
     */
    private void parseFeeds(JSONObject jsonObject) {
        Log.i(TAG, "Feeds loaded");
        try {
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject data = jsonArray.getJSONObject(i);
                Trip post = new Trip();
                post.setOpening(data.getString("author_id"));
                post.setWebsite(data.getString("author_image"));
                post.setId(data.getString("author_name"));
                post.setOwnerName(data.getString("title"));
                post.setCity(data.getString("body"));
                // "1" makes the post featured, while "0" or any other text does not, and such a
                // post is dropped below.
                post.setFeatured(data.getString("active").equals("1"));
                post.setCreatedAt(AppUtils.parseDate(data.getString("created_at")));
                post.setPostalCode(data.getString("header_image"));
                post.setStreet(data.getString("post_id"));
                post.setPhone(data.getString("short_description"));
                post.setName(data.getString("rating"));
                post.setSummary(data.getString("recommend"));
                post.setEmail(data.getString("location"));
                post.setRegion(data.getString("author_email"));
                post.setTags(AppUtils.parseStringList(data.getString("tags")));
                post.setVisible(data.getString("draft").equals("1"));
                post.setSlug(data.getString("likes_count"));
                post.setCaption(data.getString("comments_count"));

                // Only posts passing isFeatured() are kept, so the list can hold fewer than
                // pageSize entries per page.
                if (post.isFeatured()) {
                    posts.add(post);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void f(boolean visibility) {
        super.f(visibility);
        // t() runs only when the flag is true and o() also returns true.
        if (visibility && o()) {
            t();
        }
    }

    @Override
    public void t() {
        super.t();
        if (AppUtils.isNetworkConnected(context)) {
            setLoading(false);
        } else {
            setLoading(true);
        }

        // adapter is created in a(View, Bundle), so this call needs that method to have run.
        if (r()) {
            adapter.loadLikedPosts();
        }
    }

    /**
     * true shows the no-internet view over fragmentFeed and hides the swipe layout with the list;
     * false restores them. Nothing happens while context is null.
     */
    private void setLoading(boolean loading) {
        if (context != null) {
            if (loading) {
                showNoInternet(context, fragmentFeed);
                fragmentFeedSwipeRefreshLayout.setVisibility(View.GONE);
            } else {
                hideNoInternet(fragmentFeed);
                fragmentFeedSwipeRefreshLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Host callbacks: loadNextPage follows the scroll listener's onHide and loadPreviousPage its
     * onShow.
     */
    public interface FeedFragmentListener{
        void loadNextPage();
        void loadPreviousPage();
    }
}
