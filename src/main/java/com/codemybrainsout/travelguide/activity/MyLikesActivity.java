/*
 * Shows the liked posts of the user whose id is stored under "user_id", in a one-column list that
 * loads more pages as the user scrolls and reloads on swipe-to-refresh. onCreate binds the views,
 * sets up the list and the endless-scroll listener, then starts the first load. loadMyLikes sends
 * an asynchronous request; its callback parses the "data" array with parseLikes, appends Trip
 * objects to the shared posts list and tells FeedAdapter to redraw. The adapter is built with that
 * same list, so the list must be changed in place rather than replaced. Refresh clears it before
 * reloading, and scrolling appends further pages to it.
 */
package com.codemybrainsout.travelguide.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.codemybrainsout.travelguide.R;
import com.codemybrainsout.travelguide.adapter.FeedAdapter;
import com.codemybrainsout.travelguide.listener.EndlessScrollListener;
import com.codemybrainsout.travelguide.listener.OnItemClickListener;
import com.codemybrainsout.travelguide.model.Trip;
import com.codemybrainsout.travelguide.network.ApiClient;
import com.codemybrainsout.travelguide.utils.AppUtils;
import com.codemybrainsout.travelguide.utils.PrefsHelper;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyLikesActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, OnItemClickListener {
	@BindView(R.id.activity_my_likes_toolbar)
	Toolbar activityMyLikesToolbar;
	@BindView(R.id.activity_my_likes_RV)
	RecyclerView activityMyLikesRV;
	@BindView(R.id.activity_my_likes_swipe_refresh_layout)
	SwipeRefreshLayout activityMyLikesSwipeRefreshLayout;
	private FeedAdapter adapter;
	/**
	 * Shared with FeedAdapter: parseLikes appends to it, onRefresh clears it and onItemClick reads
	 * from it by position.
	 */
	private List<Trip> posts;
	private GridLayoutManager layoutManager;
	/**
	 * Start position for the first load, refresh and retry. Nothing here changes it, so those
	 * calls always begin at 0.
	 */
	private int offset = 0;
	/**
	 * Number of items asked for in each request, and the step between pages in onLoadMore.
	 */
	private int pageSize = 30;
	@BindView(R.id.empty_icon)
	ImageView emptyIcon;
	@BindView(R.id.empty_text)
	AppCompatTextView emptyText;
	@BindView(R.id.view_empty)
	LinearLayout viewEmpty;
	@BindView(R.id.activity_my_likes_RL)
	RelativeLayout activityMyLikesRL;
	@BindView(R.id.activity_my_likes)
	CoordinatorLayout activityMyLikes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_likes);
		ButterKnife.bind(this);
		setSupportActionBar(activityMyLikesToolbar);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setTitle("My Likes");
			actionBar.setDisplayShowHomeEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		setEmptyMessage();
		// With no connection the no-internet view shows at once. The load below still runs, and a
		// successful response switches back through setOffline(false).
		setOffline(!(AppUtils.isNetworkConnected(this)));
		activityMyLikesSwipeRefreshLayout.setOnRefreshListener(this);
		/* Setup Recycler View */
		posts = new ArrayList<Trip>();
		// A grid with one span behaves as a single-column list.
		layoutManager = new GridLayoutManager(this, 1);
		activityMyLikesRV.setLayoutManager(layoutManager);
		activityMyLikesRV.addOnScrollListener(new EndlessScrollListener(layoutManager) {
			@Override
			public void onHide() {

			}

			@Override
			public void onShow() {

			}

			@Override
			public void onScrollStateChanged(RecyclerView recyview, int newState) {
				super.onScrollStateChanged(recyview, newState);
				// Stop scrolling while a refresh is in progress
				if (activityMyLikesSwipeRefreshLayout.isRefreshing()) {
					recyview.stopScroll();
				}
			}

			@Override
			public void onLoadMore(int page) {
				Log.i("Load more", "Page:" + page);
				// Turns the page number into an item offset. For example, page 2 with pageSize 30
				// asks the server to skip 60.
				int skip = pageSize * page;
				loadMyLikes(skip);
			}

		});
		// The adapter gets the same posts list, so later appends and clears show up after
		// notifyDataSetChanged.
		adapter = new FeedAdapter(this, posts, this);
		activityMyLikesRV.setAdapter(adapter);
		loadMyLikes(offset);
	}

	/**
	 * Adds the progress overlay, then asks the API for one page of liked posts for the stored user
	 * id, skipping skip items. The result arrives later on the callback, so the returned list is
	 * the posts field as it stands when the call is queued.
	 */
	private List<Trip> loadMyLikes(int skip) {
		showProgress(activityMyLikesRL);
		Log.i(TAG, "Loading My Likes...skip:" + skip);
		// If no id is stored, the empty default is sent as is.
		String authId = PrefsHelper.getString(this, "user_id", "");
		Call<JsonObject> call = ApiClient.getApiService().getMyLikes(authId, skip, pageSize);
		call.enqueue(new Callback<JsonObject>() {
			@Override
			public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
				// The overlay is removed before the null checks, so it goes even when there is no
				// body.
				hideProgress(activityMyLikesRL);
				if (response != null && response.body() != null) {
					String json = response.body().toString();
					Log.i(TAG, json);
					JSONObject jsonObj = null;
					try {
						jsonObj = new JSONObject(json);
						if (jsonObj.has("data")) {
							parseLikes(jsonObj);
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					setOffline(false);
					Log.i(TAG, "Size of feeds list:" + posts.size());
					// If parsing left zero posts, the list is hidden and the message set in
					// setEmptyMessage is shown.
					if (posts.size() == 0) {
						showEmptyState();
					}
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					if (activityMyLikesSwipeRefreshLayout.isRefreshing()) {
						activityMyLikesSwipeRefreshLayout.setRefreshing(false);
					}
				}
			}

			// On failure the progress view is removed, a refresh stops and the list shows what
			// posts holds (a refresh cleared it).
			@Override
			public void onFailure(Call<JsonObject> call, Throwable t) {
				Log.i(TAG, "Error:getMyLikes");
				t.printStackTrace();
				hideProgress(activityMyLikesRL);
				activityMyLikesSwipeRefreshLayout.setRefreshing(false);
				adapter.notifyDataSetChanged();
			}
		});
		return posts;
	}

	/**
	 * Copies each element of "data" into a Trip through the setter paired with each JSON key
	 * below. A missing key throws JSONException, which stops parsing the rest of the array but
	 * keeps the items already added.
	 */
	private void parseLikes(JSONObject response) {
		Log.i(TAG, "My Likes loaded");
		try {
			JSONArray feeds = response.getJSONArray("data");
			for (int i = 0; i < feeds.length(); i++) {
				JSONObject feedObj = feeds.getJSONObject(i);
				Trip item = new Trip();
				item.setOpening(feedObj.getString("author_id"));
				item.setWebsite(feedObj.getString("author_image"));
				item.setId(feedObj.getString("author_name"));
				item.setOwnerName(feedObj.getString("title"));
				item.setCity(feedObj.getString("body"));
				// An "active" value of "1" marks the item featured. Only featured items are
				// appended at the end of the loop, so other entries are parsed and then dropped.
				if (feedObj.getString("active").equals("1")) {
					item.setFeatured(true);
				} else {
					item.setFeatured(false);
				}
				item.setCreatedAt(AppUtils.parseDate(feedObj.getString("created_at")));
				item.setPostalCode(feedObj.getString("header_image"));
				item.setStreet(feedObj.getString("post_id"));
				item.setPhone(feedObj.getString("short_description"));
				item.setName(feedObj.getString("rating"));
				item.setSummary(feedObj.getString("recommend"));
				item.setEmail(feedObj.getString("location"));
				item.setRegion(feedObj.getString("author_email"));
				item.setTags(AppUtils.parseStringList(feedObj.getString("tags")));
				// A "draft" value of "1" makes the item visible.
				if (feedObj.getString("draft").equals("1")) {
					item.setVisible(true);
				} else {
					item.setVisible(false);
				}
				item.setSlug(feedObj.getString("likes_count"));
				item.setCaption(feedObj.getString("comments_count"));
				if (item.isFeatured()) {
					posts.add(item);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Swaps between the no-internet view and the swipe-refresh list inside the main relative
	 * layout.
	 */
	private void setOffline(boolean islost) {
		if (islost) {
			showNoInternetView(this, activityMyLikesRL);
			activityMyLikesSwipeRefreshLayout.setVisibility(View.GONE);
		} else {
			removeNoInternetView(activityMyLikesRL);
			activityMyLikesSwipeRefreshLayout.setVisibility(View.VISIBLE);
		}
	}

	private void showEmptyState() {
		activityMyLikesSwipeRefreshLayout.setVisibility(View.GONE);
		viewEmpty.setVisibility(View.VISIBLE);
	}

	private void setEmptyMessage() {
		emptyIcon.setImageResource(R.drawable.no_likes);
		emptyText.setText("You haven't liked any posts yet.");
	}

	/**
	 * After the base retry runs, reloads the first page.
	 */
	@Override
	public void retry() {
		super.retry();
		loadMyLikes(offset);
	}

	/**
	 * Clears the list before the new first page arrives, so entries are not duplicated. The red
	 * colour scheme is set each time a refresh starts.
	 */
	@Override
	public void onRefresh() {
		activityMyLikesSwipeRefreshLayout.setRefreshing(true);
		activityMyLikesSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.mt_red));
		posts.clear();
		loadMyLikes(offset);
	}

	@Override
	public void onItemClick(View v, int position) {
		// The size check keeps a tap from reaching posts.get on an empty list. The tapped Trip
		// goes to PostActivity under the "post" extra.
		if (posts.size() > 0) {
			Intent intent = new Intent(MyLikesActivity.this, PostActivity.class);
			intent.putExtra("post", posts.get(position));
			startActivity(intent);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Has the adapter reload its liked-post data whenever the screen comes back to the
		// foreground.
		adapter.loadLikedPosts();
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
	 * Inflates the progress layout, tints its spinner red and inserts it at child index 1, filling
	 * the whole layout. Each call adds another overlay, so overlapping loads add more than one,
	 * while hideProgress removes one per call.
	 */
	public void showProgress(ViewGroup layout) {
		LayoutInflater layoutInflater
				= (LayoutInflater) getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View customView = layoutInflater.inflate(R.layout.view_progress, null);
		ProgressBar progressBar = (ProgressBar) customView.findViewById(R.id.view_progress_progressbar);
		progressBar.getIndeterminateDrawable().setColorFilter(
				ContextCompat.getColor(this, R.color.mt_red),
				PorterDuff.Mode.MULTIPLY);
		layout.addView(customView, 1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Removes the progress view by its id if one is present, so a call with none shown does
	 * nothing.
	 */
	public void hideProgress(ViewGroup layout) {
		if (layout.findViewById(R.id.view_progress) != null) {
			layout.removeView(layout.findViewById(R.id.view_progress));
		}
	}
}
