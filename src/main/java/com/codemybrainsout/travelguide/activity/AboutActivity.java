/*
 * Shows an about screen built from four strings (app name, about text, icon URI and tagline) held
 * in fields that start empty. onCreate first fills them from values stored through AppUtils, and
 * when the network is reachable it also requests fresh data. A successful reply overwrites the
 * fields, stores them back and redraws; showAbout is the one place that pushes the fields into the
 * views. The version line is filled only on that network path. A tap on the website row opens a
 * browser, and the toolbar's up arrow acts as back.
 */
package com.codemybrainsout.travelguide.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.codemybrainsout.travelguide.R;
import com.codemybrainsout.travelguide.network.ApiClient;
import com.codemybrainsout.travelguide.utils.AppUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AboutActivity extends BaseActivity {

    // Control Views
    @BindView(R.id.activity_about_toolbar) Toolbar activityAboutToolbar;
    @BindView(R.id.activity_about_app_icon) SimpleDraweeView activityAboutAppIcon;
    @BindView(R.id.activity_about_app_name_TV) TextView activityAboutAppNameTV;
    @BindView(R.id.activity_about_app_tagline_TV) TextView activityAboutAppTaglineTV;
    @BindView(R.id.activity_about_app_about_TV) TextView activityAboutAppAboutTV;
    @BindView(R.id.activity_about_website_LL) LinearLayout activityAboutWebsiteLL;
    @BindView(R.id.activity_about_version_TV) TextView activityAboutVersionTV;
    @BindView(R.id.activity_about) CoordinatorLayout activityAbout;

    // Variables
    private String appName = "";
    /**
     * The four strings start empty so showAbout can run before any data arrives. They also serve
     * as the fallbacks passed to AppUtils.getString when a stored key is absent.
     */
    private String appAbout = "";
    private String appIcon = "";
    private String appTagline = "";

    // Defaults
    private String logTag = AboutActivity.class.getSimpleName();

    /**
     * Binding must follow setContentView, because the bound views are looked up in the inflated
     * layout. setSupportActionBar then needs the bound toolbar.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ButterKnife.bind(this);

        setSupportActionBar(activityAboutToolbar);
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("About");
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Both branches show stored values first. An offline start still shows the last saved
        // data, and an online start shows it until the reply lands. When nothing is stored, the
        // views keep whatever the layout gives them.
        if (AppUtils.isNetworkConnected(this)) {
            loadCachedAbout();
            fetchAbout();
        } else {
            loadCachedAbout();
        }

    }

    // Load the cached about info, if any
    private void loadCachedAbout() {
        // Only the "appAbout" key is checked. The other three are read with the current field
        // values as defaults, so a missing one leaves its field unchanged.
        if (AppUtils.hasKey(this, "appAbout")) {
            appName = AppUtils.getString(this, "appName", appName);
            appAbout = AppUtils.getString(this, "appAbout", appAbout);
            appIcon = AppUtils.getString(this, "appIcon", appIcon);
            appTagline = AppUtils.getString(this, "appTagline", appTagline);
            showAbout();
        }
    }

    public void fetchAbout() {
        // Retrofit on Android runs these callbacks on the main thread, which lets them touch the
        // views directly.
        ApiClient.getApiService().getAbout().enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // body() is null for an unsuccessful HTTP status, so such replies are dropped and
                // the stored values stay on screen. A usable JsonObject is turned back into a
                // string and reparsed with org.json.
                if (response != null && response.body() != null) {
                    String responseString = response.body().toString();
                    Log.i(logTag, responseString);
                    try {
                        JSONObject rootObject = new JSONObject(responseString);
                        if (rootObject.has("data")) {
                            JSONArray data = rootObject.getJSONArray("data");
                            // Only the first element of "data" is used. An empty array makes
                            // getJSONObject throw, and the catch below logs it, leaving the screen
                            // as it was.
                            JSONObject aboutData = data.getJSONObject(0);
                            applyAboutJson(aboutData);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // On a failed call the stored values stay on screen and nothing else changes.
                Log.i(logTag, "Error:getAbout");
                t.printStackTrace();
            }
        });
    }

    /**
     * Copies the known keys from one about record into the fields, persists all four and redraws.
     * An absent key keeps the field's previous value, so a reply holding only "tagline" updates
     * just the tagline.
     */
    private void applyAboutJson(JSONObject aboutData) {
        try {

            // If a getString fails partway, fields set before it keep their new values and the
            // rest keep their old ones. The code after the catch still saves and shows them.
            if (aboutData.has("app_name"))
                appName = aboutData.getString("app_name");
            if (aboutData.has("app_icon"))
                appIcon = aboutData.getString("app_icon");
            if (aboutData.has("about"))
                appAbout = aboutData.getString("about");
            if (aboutData.has("tagline"))
                appTagline = aboutData.getString("tagline");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // All four values are written even when unchanged. As a result "appAbout" exists after the
        // first successful reply, and the check in loadCachedAbout passes from then on.
        AppUtils.putString(this, "appName", appName);
        AppUtils.putString(this, "appAbout", appAbout);
        AppUtils.putString(this, "appIcon", appIcon);
        AppUtils.putString(this, "appTagline", appTagline);
        showAbout();
        showVersion();
    }

    public void showAbout() {
        activityAboutAppNameTV.setText(appName);
        activityAboutAppAboutTV.setText(appAbout);
        // An empty tagline hides its view, and a later non-empty one shows it again.
        if (!TextUtils.isEmpty(appTagline)) {
            activityAboutAppTaglineTV.setText(appTagline);
            activityAboutAppTaglineTV.setVisibility(View.VISIBLE);
        } else {
            activityAboutAppTaglineTV.setVisibility(View.GONE);
        }


        // An empty icon string leaves the current image in place rather than clearing it.
        if (!TextUtils.isEmpty(appIcon)) {

            // Progressive rendering lets the icon appear in stages while a progressive JPEG loads.
            com.facebook.imagepipeline.request.ImageRequest request = com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(Uri.parse(appIcon))
                    .setProgressiveRenderingEnabled(true)
                    .build();

            // Passing the old controller lets Fresco reuse it instead of building a new one each
            // time showAbout runs.
            com.facebook.drawee.interfaces.DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .setOldController(activityAboutAppIcon.getController())
                    .build();

            activityAboutAppIcon.setController(controller);
        }
    }

    /**
     * Reads the installed package's versionName and shows it after the word "Version ".
     */
    private void showVersion() {
        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version = pInfo.versionName;
        activityAboutVersionTV.setText("Version " + version);
    }


    /**
     * Bound to the website row; it sends a fixed web address in an ACTION_VIEW intent, so any
     * installed browser may handle it.
     */
    @OnClick(R.id.activity_about_website_LL)
    public void openURL() {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.studio.example"));
        startActivity(browserIntent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow enabled in onCreate, and it is treated as back. Every
        // other item goes to the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
