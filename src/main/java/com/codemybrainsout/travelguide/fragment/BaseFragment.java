/*
 * Provides fragments with overlay views for a loading state, a login prompt and a no-connection
 * notice. Each overlay is inflated from its own layout and added as the last, full-size child of a
 * ViewGroup the caller passes in, so it covers the content already there. Each show method has a
 * matching hide method that looks up a view with the overlay's id and removes it, and does nothing
 * if none is found. Taps on the login and no-connection buttons go to onLoginClicked and the
 * abstract retry, which subclasses can override.
 */
package com.codemybrainsout.travelguide.fragment;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v4.b.l;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.codemybrainsout.travelguide.R;

public abstract class BaseFragment extends l {

    protected BaseListener listener;
    protected RetryListener retryListener;
    protected LoginListener loginListener;

    /**
     * No check is made for an existing spinner, so two calls stack two overlays, and hideProgress
     * removes only one per call.
     */
    public void showProgress(Context context, ViewGroup viewGroup) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null parent the layout root's own params are not applied; the addView call below
        // gives it MATCH_PARENT in both directions instead.
        View v = layoutInflater.inflate(R.layout.view_progress, null);
        ((ProgressBar) v.findViewById(R.id.view_progress_progressbar)).getIndeterminateDrawable().setColorFilter(android.support.v4.content.ContextCompat.getColor(context, R.color.mt_red), PorterDuff.Mode.MULTIPLY);
        // Using index getChildCount() appends the overlay after every existing child, so it is
        // drawn on top of them.
        viewGroup.addView(v, viewGroup.getChildCount(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void hideProgress(ViewGroup viewGroup) {
        // The null check lets this be called safely when the spinner was never shown or has
        // already been removed.
        if (viewGroup.findViewById(R.id.view_progress) != null) {
            viewGroup.removeView(viewGroup.findViewById(R.id.view_progress));
        }
    }

    public void showLogin(Context context, ViewGroup viewGroup) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = layoutInflater.inflate(R.layout.view_login, null);
        viewGroup.addView(v, viewGroup.getChildCount(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ((TextView) v.findViewById(R.id.view_login_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLoginClicked();
            }
        });
    }

    /**
     * The default only writes a log line; a subclass overrides this to act on the login overlay's
     * button.
     */
    public void onLoginClicked() {
        Log.i("Login View", "Login Clicked");
    }

    public void hideLogin(ViewGroup viewGroup) {
        if (viewGroup.findViewById(R.id.view_login) != null) {
            viewGroup.removeView(viewGroup.findViewById(R.id.view_login));
        }
    }

    public void showNoInternet(Context context, ViewGroup viewGroup) {
        // Returning early when the overlay is already present means repeated offline reports add
        // it only once.
        if (viewGroup.findViewById(R.id.view_no_internet) != null) return;
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = layoutInflater.inflate(R.layout.view_no_internet, null);
        viewGroup.addView(v, viewGroup.getChildCount(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ((TextView) v.findViewById(R.id.view_no_internet_button_retry)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retry();
            }
        });
    }

    public void hideNoInternet(ViewGroup viewGroup) {
        if (viewGroup.findViewById(R.id.view_no_internet) != null) {
            viewGroup.removeView(viewGroup.findViewById(R.id.view_no_internet));
        }
    }

    /**
     * Called by the no-connection overlay's retry button; each subclass decides what to reload.
     */
    public abstract void retry();

    public static interface BaseListener {

    }

    public static interface LoginListener {
        void onLogin();
    }

    public static interface RetryListener {
        void onRetry();
    }
}
