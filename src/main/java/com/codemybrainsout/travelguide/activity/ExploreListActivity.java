/*
 * Shows a single-column list of places parsed from a JSON string passed in the intent. Tapping an
 * entry opens ExploreDetailActivity for it. onCreate reads the extras, sets up the toolbar and
 * list, and builds the adapter from loadItems. loadItems fills the items list, which onItemClick
 * then indexes by the tapped position. The scroll listener's callbacks are empty, so the list
 * never loads more entries.
 */
package com.codemybrainsout.travelguide.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.codemybrainsout.travelguide.R;
import com.codemybrainsout.travelguide.adapter.ExploreAdapter;
import com.codemybrainsout.travelguide.listener.EndlessScrollListener;
import com.codemybrainsout.travelguide.listener.OnItemClickListener;
import com.codemybrainsout.travelguide.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExploreListActivity extends BaseActivity implements OnItemClickListener {

    /**
     * Raw JSON from the "data" extra, parsed once in onCreate by loadItems.
     */
    private String jsonData;
    /**
     * Used when the intent has no "title" extra.
     */
    private String title = "Explore";
    private ExploreAdapter adapter;
    private int page = 0, pageSize = 30;
    /**
     * Rebuilt by each loadItems call and passed to the adapter; onItemClick reads entries from it
     * by adapter position.
     */
    private List<UserInfo> items;

    @BindView(R.id.activity_explore_list_toolbar)
    Toolbar activityExploreListToolbar;
    @BindView(R.id.activity_explore_list_app_bar)
    AppBarLayout activityExploreListAppBar;
    @BindView(R.id.activity_explore_list_recyler_view)
    RecyclerView activityExploreListRecylerView;
    @BindView(R.id.activity_explore_list_coordinator_layout)
    CoordinatorLayout activityExploreListCoordinatorLayout;

    private GridLayoutManager layoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explore_list);
        ButterKnife.bind(this);

        if (getIntent().hasExtra("data")) {
            jsonData = getIntent().getStringExtra("data");
        }

        if (getIntent().hasExtra("title")) {
            title = getIntent().getStringExtra("title");
        }

        setSupportActionBar(activityExploreListToolbar);
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // A span count of 1 lays the grid out as a single column.
        layoutManager = new GridLayoutManager(this, 1);
        activityExploreListRecylerView.setLayoutManager(layoutManager);
        activityExploreListRecylerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onHide() {

            }

            @Override
            public void onShow() {

            }

            @Override
            public void onLoadMore(int current_page) {

            }
        });
        // loadItems runs before adapter is assigned, so on this first call its notify step finds
        // adapter null and only logs.
        adapter = new ExploreAdapter(this, loadItems(jsonData), this);
        activityExploreListRecylerView.setAdapter(adapter);

    }

    /**
     * Expects an object whose "values" array holds objects with string fields "name", "image" and
     * "tag". If a JSONException occurs, parsing stops and the entries read before it are kept, so
     * a partial or empty list is returned rather than an error.
     */
    private List<UserInfo> loadItems(String data) {
        items = new ArrayList<>();
        try {

            JSONObject jsonObject = new JSONObject(data);
            JSONArray response = jsonObject.getJSONArray("values");
            for (int i = 0; i < response.length(); i++) {
                UserInfo posts = new UserInfo();
                // Fields are stored crosswise: "name" goes to id, "image" to name and "tag" to
                // avatarUrl. onItemClick relies on this mapping.
                posts.setId(response.getJSONObject(i).getString("name"));

                posts.setName(response.getJSONObject(i).getString("image"));

                posts.setAvatarUrl(response.getJSONObject(i).getString("tag"));

                items.add(posts);
            }

            // Logs the number of entries parsed before any JSON error.
            Log.i(TAG, "Size:" + items.size());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Notifies only when an adapter already exists, so the list refreshes on a later reload
        // but not during the first one in onCreate.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        } else
            Log.i(TAG, "ExploreAdapter is null");
        return items;
    }

    /**
     * adapter is always set in onCreate before this can run; the adapter's clearActivityListener
     * is called after the base teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        adapter.clearActivityListener();
    }

    /**
     * Only entries with a non-empty "tag" open a detail screen. For
     * {"name":"A","image":"x.jpg","tag":"Paris"} the intent carries location "Paris" and image
     * "x.jpg". No "city" extra is sent.
     */
    @Override
    public void onItemClick(View view, int position) {
        if (items.get(position).getAvatarUrl() != null && !TextUtils.isEmpty(items.get(position).getAvatarUrl())) {
            Intent intent = new Intent(this, ExploreDetailActivity.class);
            intent.putExtra("location", items.get(position).getAvatarUrl());
            intent.putExtra("image", items.get(position).getName());
            startActivity(intent);
        }
    }

    /**
     * The home arrow behaves like the system Back button.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
