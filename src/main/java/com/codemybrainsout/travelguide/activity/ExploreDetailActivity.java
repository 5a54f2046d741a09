/*
 * Shows the Wikivoyage page for a place in a WebView, with the page title taken from the launching
 * intent. onCreate reads the intent extras, sets up the toolbar and calls loadPage. loadPage
 * either shows the no-connection placeholder from the base activity or starts the page load with a
 * loading indicator. retry runs loadPage again. Back navigation first steps back through the
 * WebView's history and only then leaves the screen.
 */
package com.codemybrainsout.travelguide.activity;

import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.codemybrainsout.travelguide.R;
import com.codemybrainsout.travelguide.utils.AppUtils;

public class ExploreDetailActivity extends BaseActivity {

    /**
     * Filled from intent extras in onCreate and left null when an extra is absent; location is
     * used for both the toolbar title and the page URL.
     */
    private String location, city, image;

    @BindView(R.id.activity_explore_detail_webview)
    WebView activityExploreDetailWebview;
    @BindView(R.id.activity_explore_detail_toolbar)
    Toolbar activityExploreDetailToolbar;
    @BindView(R.id.activity_explore_detail)
    CoordinatorLayout activityExploreDetail;
    @BindView(R.id.activity_explore_detail_FL)
    FrameLayout activityExploreDetailFL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explore_detail);
        ButterKnife.bind(this);

        // Each extra is optional and read independently, so a missing one does not stop the others
        // from being read.
        if (getIntent().hasExtra("location")) {
            location = getIntent().getStringExtra("location");
        }

        if (getIntent().hasExtra("city")) {
            city = getIntent().getStringExtra("city");
        }

        if (getIntent().hasExtra("image")) {
            image = getIntent().getStringExtra("image");
        }

        setSupportActionBar(activityExploreDetailToolbar);
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // The title is replaced only when location is non-empty, so with no location the action
        // bar keeps its default title.
        if (!TextUtils.isEmpty(location)) {
            actionBar.setTitle(location);
        }

        loadPage();

    }

    /**
     * Runs the base retry behaviour first, then tries the load again, which re-checks
     * connectivity.
     */
    @Override
    public void retry() {
        super.retry();
        loadPage();
    }

    /**
     * With no network it shows the placeholder in the frame and returns before touching the
     * WebView. Otherwise it removes any placeholder left by an earlier attempt, shows the loader
     * and starts the load.
     */
    private void loadPage() {
        if (!AppUtils.isNetworkConnected(this)) {
            showNoInternetView(this, activityExploreDetailFL);
            return;
        }
        removeNoInternetView(activityExploreDetailFL);
        showLoading();
        activityExploreDetailWebview.getSettings().setJavaScriptEnabled(true);
        // The loader is hidden from both the error and the finished callbacks, so it is cleared
        // whether or not the page loads.
        activityExploreDetailWebview.setWebViewClient(new WebViewClient(){
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                hideLoading();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideLoading();
            }
        });
        activityExploreDetailWebview.loadUrl("https://en.wikivoyage.org/wiki/" + location);
    }

    /**
     * While the WebView has earlier pages, Back moves within the site; only at the first page does
     * it close the activity.
     */
    @Override
    public void onBackPressed() {
        if(activityExploreDetailWebview.canGoBack())
            activityExploreDetailWebview.goBack();
        else
            super.onBackPressed();
    }

    /**
     * The toolbar's up arrow goes through onBackPressed, so it also steps back through the page
     * history before leaving.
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
