/*
 * Lists the signed-in user's notifications in a paged one-column list and opens the related post
 * when a row is tapped. t() uses the "logged_in" preference to choose between the login prompt and
 * a fresh load. fetchNotifications asks the server for pageSize rows from an offset, and
 * parseNotifications appends them to the notifications list that the adapter shares. The response
 * handler then shows either the list or the empty view. Scrolling to the end asks for the next
 * offset, while refresh and retry start again from offset 0. Tapping a row starts PostActivity and
 * separately reports the notification as read.
 */
package com.codemybrainsout.travelguide.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.codemybrainsout.travelguide.R;
import com.codemybrainsout.travelguide.adapter.NotificationAdapter;
import com.codemybrainsout.travelguide.activity.LogInActivity;
import com.codemybrainsout.travelguide.activity.PostActivity;
import com.codemybrainsout.travelguide.listener.EndlessScrollListener;
import com.codemybrainsout.travelguide.listener.OnItemClickListener;
import com.codemybrainsout.travelguide.model.Article;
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

public class NotificationFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, OnItemClickListener {

    @BindView(R.id.fragment_notification_RV)
    RecyclerView fragmentNotificationRV;
    @BindView(R.id.fragment_notification_swipe_refresh_layout)
    SwipeRefreshLayout fragmentNotificationSwipeRefreshLayout;
    @BindView(R.id.empty_icon)
    ImageView emptyIcon;
    @BindView(R.id.empty_text)
    AppCompatTextView emptyText;
    @BindView(R.id.view_empty)
    LinearLayout viewEmpty;
    @BindView(R.id.fragment_notification)
    FrameLayout fragmentNotification;
    /**
     * Shared with the adapter; each page is appended here, and reloads clear it first.
     */
    private List<Article> notifications;
    private NotificationAdapter adapper;
    private Context context;
    private String logTag = NotificationFragment.class.getSimpleName();
    /**
     * offset stays 0 in this class, and the parameter of fetchNotifications shadows it; pageSize
     * is both the row count asked for and the step between pages.
     */
    private int offset = 0, pageSize = 30;
    private GridLayoutManager layoutManager;

    @Override
    public void a(Context context) {
        super.a(context);
        this.context = context;
    }

    @Override
    public void c() {
        super.c();
        context = null;
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notification, container, false);
        ButterKnife.bind(this, view);
        setEmptyState();

        fragmentNotificationSwipeRefreshLayout.setOnRefreshListener(this);

        notifications = new ArrayList<>();

        layoutManager = new GridLayoutManager(context, 1);
        fragmentNotificationRV.setLayoutManager(layoutManager);
        fragmentNotificationRV.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onHide() {

            }

            @Override
            public void onShow() {

            }

            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                // Stops any scroll that starts while the refresh spinner is on.
                if(fragmentNotificationSwipeRefreshLayout.isRefreshing()) {
                    rv.stopScroll();
                }
            }

            @Override
            public void onLoadMore(int current_page) {
                Log.i(logTag, "" + current_page);

                // The offset is the page number times pageSize, so current_page 2 gives 2 * 30 =
                // 60.
                fetchNotifications(current_page * pageSize);
            }

        });
        adapper = new NotificationAdapter(context, notifications, this);
        fragmentNotificationRV.setAdapter(adapper);

        return view;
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
        // Without a connection the no-internet view replaces the list; with one the list is shown
        // again.
        if(AppUtils.isNetworkConnected(context)) {
            setLoading(false);
        } else {
            setLoading(true);
        }

        if(notifications.size() > 0) {
            showList();
        }

        if(r()) {
            // Without a true "logged_in" preference the login prompt replaces the list; otherwise
            // the list is emptied and loaded from the start.
            if (!PrefsHelper.getBoolean(context, "logged_in", false)) {
                showLoggedOut();
            } else {
                notifications.clear();
                reloadNotifications();

            }
        }
    }


    public void showLoggedOut() {
        fragmentNotificationSwipeRefreshLayout.setVisibility(View.GONE);
        showLogin(context, fragmentNotification);
    }

    /**
     * Undoes showLoggedOut and loads the first page into an empty list.
     */
    public void reloadNotifications() {
        fragmentNotificationSwipeRefreshLayout.setVisibility(View.VISIBLE);
        hideLogin(fragmentNotification);
        notifications.clear();
        fetchNotifications(offset);
    }

    private void setEmptyState() {
        emptyIcon.setImageResource(R.drawable.no_notification);
        emptyText.setText("You don't have any\nnotifications right now.");
    }

    private List<Article> fetchNotifications(int offset) {

        // The full-screen progress shows only while the list is empty, so later pages load while
        // the rows stay visible.
        if(notifications.size() <= 0) {
            showProgress(context, fragmentNotification);
        }

        // The stored "user_id", or "" when none is saved, is sent as the device id.
        String deviceId = PrefsHelper.getString(context, "user_id", "");

        Call<JsonObject> call = ApiClient.getApiService().getNotifications(deviceId, offset, pageSize);

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                hideProgress(fragmentNotification);
                if (response != null) {

                    // A null body skips parsing but still runs the view updates below, so an empty
                    // list ends on the empty view.
                    if (response.body() != null) {
                        String responseString = response.body().toString();
                        Log.i(logTag, responseString);

                        try {
                            JSONObject jsonObject = new JSONObject(responseString);
                            // Rows are added only when "success" is present and true and "data"
                            // exists.
                            if (jsonObject.has("success") && jsonObject.getBoolean("success")) {
                                if (jsonObject.has("data")) {
                                    parseNotifications(jsonObject);
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    setLoading(false);

                    Log.i(logTag, "Size of notification list:" + notifications.size());

                    if(notifications.size() == 0) {
                        showEmptyList();
                    } else {
                        showList();
                    }

                    if(adapper != null) {
                        adapper.notifyDataSetChanged();
                    }

                    // Ends the spinner started by onRefresh.
                    if(fragmentNotificationSwipeRefreshLayout.isRefreshing()) {
                        fragmentNotificationSwipeRefreshLayout.setRefreshing(false);
                    }
                }

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                hideProgress(fragmentNotification);
                Log.i(logTag, "Error:getAllNotifications");
                t.printStackTrace();
                fragmentNotificationSwipeRefreshLayout.setRefreshing(false);
            }
        });

        return notifications;
    }

    /**
     * Maps each "data" entry to an Article under other field names. title holds the notification
     * id, summary the post_id, content user_id_by, source profile_image and author type. publisher
     * holds content, url post_name, imageUrl post_image and thumbnail name. getString throws for
     * any missing key, which ends the loop while keeping the rows added before it.
     */
    private void parseNotifications(JSONObject jsonObject) {
        try {
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            for(int i = 0; i < jsonArray.length(); i++) {
                JSONObject notificationObject = jsonArray.getJSONObject(i);
                Article article = new Article();
                article.setTitle(notificationObject.getString("id"));
                article.setSummary(notificationObject.getString("post_id"));
                article.setContent(notificationObject.getString("user_id_by"));
                article.setSource(notificationObject.getString("profile_image"));
                article.setAuthor(notificationObject.getString("type"));
                article.setPublisher(notificationObject.getString("content"));
                // A read_status of "1", compared ignoring case, marks the row featured; any other
                // value leaves it false.
                article.setFeatured(notificationObject.getString("read_status").equalsIgnoreCase("1"));
                article.setPublishedAt(AppUtils.parseDate(notificationObject.getString("created")));
                article.setUrl(notificationObject.getString("post_name"));
                article.setImageUrl(notificationObject.getString("post_image"));
                article.setThumbnail(notificationObject.getString("name"));

                notifications.add(article);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        adapper.notifyDataSetChanged();
    }

    private void showList() {
        viewEmpty.setVisibility(View.GONE);
        fragmentNotificationRV.setVisibility(View.VISIBLE);
    }

    private void showEmptyList() {
        viewEmpty.setVisibility(View.VISIBLE);
        fragmentNotificationRV.setVisibility(View.GONE);
    }

    private void setLoading(boolean show) {
        if(show) {
            showNoInternet(context, fragmentNotification);
            fragmentNotificationRV.setVisibility(View.GONE);
        } else {
            hideNoInternet(fragmentNotification);
            fragmentNotificationRV.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends the row's notification id, kept in title, for the stored user; the reply is only
     * logged, and the row in the list is not changed.
     */
    private void markAsRead(final int position) {
        String deviceId = PrefsHelper.getString(context, "user_id", "");

        Call<JsonObject> call = ApiClient.getApiService().markNotificationRead(deviceId, notifications.get(position).getTitle());

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if(response != null) {
                    if (response.body() != null) {
                        String responseString = response.body().toString();
                        Log.i(logTag, responseString);
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    @Override
    public void onItemClick(View view, int position) {
        Intent i = new Intent(context, PostActivity.class);
        // summary holds the post_id, which PostActivity receives as "post_id"; the read report is
        // sent after the activity is started.
        i.putExtra("post_id", notifications.get(position).getSummary());
        a(i);
        markAsRead(position);
    }

    /**
     * Clears the list and asks again from offset 0; the response or failure handler stops the
     * spinner.
     */
    @Override
    public void onRefresh() {
        fragmentNotificationSwipeRefreshLayout.setRefreshing(true);
        fragmentNotificationSwipeRefreshLayout.setColorSchemeColors(j().getColor(R.color.mt_red));
        notifications.clear();
        fetchNotifications(offset);
    }

    /**
     * Repeats the first-page request without clearing the list.
     */
    @Override
    public void retry() {
        fetchNotifications(offset);
    }

    /**
     * Opens LogInActivity after the base class has handled the click.
     */
    @Override
    public void onLoginClicked() {
        super.onLoginClicked();
        Intent i = new Intent(context, LogInActivity.class);
        a(i);
    }
}
