/*
 * Shows the signed-in user's photo, name and location from saved preferences, or a login prompt
 * when logged_in is not set, and opens other screens from its option rows. ButterKnife binds the
 * views and click handlers when the layout is inflated. The context field is stored in a(Context)
 * and cleared in c(); the header refresh and every click handler use it. The header is filled in
 * t(), which f(boolean) runs again whenever the fragment is reported visible while o() is true.
 */
package com.codemybrainsout.travelguide.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.codemybrainsout.travelguide.R;
import com.codemybrainsout.travelguide.activity.LogInActivity;
import com.codemybrainsout.travelguide.activity.MyLikesActivity;
import com.codemybrainsout.travelguide.activity.ProfileActivity;
import com.codemybrainsout.travelguide.activity.ReviewActivity;
import com.codemybrainsout.travelguide.activity.SettingsActivity;
import com.codemybrainsout.travelguide.utils.PrefsHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;

public class UserFragment extends BaseFragment {

    /**
     * Non-null only between a(Context) and c(); the preference reads and startActivity calls below
     * depend on it.
     */
    private Context context;

    @BindView(R.id.fragment_user_image)
    SimpleDraweeView fragmentUserImage;
    @BindView(R.id.fragment_user_name)
    AppCompatTextView fragmentUserName;
    @BindView(R.id.fragment_user_location)
    AppCompatTextView fragmentUserLocation;
    @BindView(R.id.fragment_user_my_likes_RL)
    RelativeLayout fragmentUserMyLikesRL;
    @BindView(R.id.fragment_user_settings_RL)
    RelativeLayout fragmentUserSettingsRL;
    @BindView(R.id.fragment_user_rate_RL)
    RelativeLayout fragmentUserRateRL;
    @BindView(R.id.fragment_user_options)
    LinearLayout fragmentUserOptions;


    public UserFragment() {
        // Required empty public constructor
    }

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
    public void f(boolean isVisibleToUser) {
        super.f(isVisibleToUser);
        // Runs the header refresh again on each visibility report, but only when o() is also true.
        if (isVisibleToUser && o()) {
            t();
        }
    }

    @Override
    public void t() {
        super.t();
        // The header views are touched only when r() is true; otherwise the call leaves them
        // unchanged.
        if(r()) {
            // logged_in defaults to false, so a missing key shows the login prompt.
            if (PrefsHelper.getBoolean(context, "logged_in", false)) {
                String profileImage = PrefsHelper.getString(context, "profile_image", "");
                // An empty saved URL leaves the current image in place instead of starting a
                // request.
                if (!TextUtils.isEmpty(profileImage)) {
                    com.facebook.imagepipeline.request.ImageRequest imageRequest = com.facebook.imagepipeline.request.ImageRequestBuilder
                            .newBuilderWithSource(Uri.parse(profileImage))
                            .setProgressiveRenderingEnabled(true)
                            .setResizeOptions(new ResizeOptions(400, 400))
                            .build();
                    com.facebook.drawee.interfaces.DraweeController controller = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                            .setImageRequest(imageRequest)
                            .setOldController(fragmentUserImage.getController())
                            .build();
                    fragmentUserImage.setController(controller);
                }
                // Only this branch sets the location view to VISIBLE; the logged-out branch
                // changes its text but not its visibility.
                fragmentUserLocation.setVisibility(View.VISIBLE);
                fragmentUserName.setText(PrefsHelper.getString(context, "name", ""));
                String location = PrefsHelper.getString(context, "location", "");
                // A stored location equal to the text "null" in any letter case is shown as empty;
                // for example "NULL" becomes "" while "Paris" is kept.
                fragmentUserLocation.setText(location.equalsIgnoreCase("null") ? "" : location);
            } else {
                fragmentUserName.setText("Log In/Sign up");
                fragmentUserLocation.setText("Please login to view your profile.");
            }
        }
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_user, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Empty, so a no-connection retry has no effect on this fragment.
     */
    @Override
    public void retry() {

    }



    /**
     * Settings and Rate open through the stored context whether or not anyone is signed in;
     * Profile and My Likes check logged_in first.
     */
    @OnClick(R.id.fragment_user_settings_RL)
    public void openSettings() {
        Intent intent = new Intent(context, SettingsActivity.class);
        context.startActivity(intent);
    }

    /**
     * Reached only through the binding's click listener, because this class has no field for the
     * profile row.
     */
    @OnClick(R.id.fragment_user_profile_RL)
    public void openProfile() {
        if (PrefsHelper.getBoolean(context, "logged_in", false)) {
            Intent intent = new Intent(context, ProfileActivity.class);
            intent.putExtra("type", "myprofile");
            a(intent);
        } else {
            Intent intent = new Intent(context, LogInActivity.class);
            // Signed-out users are sent to LogInActivity from both openProfile and openMyLikes.
            a(intent);
        }
    }

    @OnClick(R.id.fragment_user_my_likes_RL)
    public void openMyLikes() {
        if (PrefsHelper.getBoolean(context, "logged_in", false)) {
            Intent intent = new Intent(context, MyLikesActivity.class);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, LogInActivity.class);
            a(intent);
        }
    }

    @OnClick(R.id.fragment_user_rate_RL)
    public void openRate() {
        Intent intent = new Intent(context, ReviewActivity.class);
        context.startActivity(intent);
    }

}
