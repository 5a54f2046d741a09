package com.codemybrainsout.travelguide.activity;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.codemybrainsout.travelguide.R;

/**
 * Base of every screen: a blocking progress overlay over the content, and the no-internet overlay
 * whose retry button calls retry().
 */
public class BaseActivity extends AppCompatActivity {

    protected String TAG = getClass().getSimpleName();

    public void showLoading() {
        ViewGroup content = findViewById(android.R.id.content);
        if (content.findViewById(R.id.view_progress) != null) return;
        View v = LayoutInflater.from(this).inflate(R.layout.view_progress, null);
        ((ProgressBar) v.findViewById(R.id.view_progress_progressbar)).getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(this, R.color.mt_red), PorterDuff.Mode.MULTIPLY);
        // Clickable, so taps don't reach the screen below while it shows.
        v.setClickable(true);
        content.addView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void hideLoading() {
        ViewGroup content = findViewById(android.R.id.content);
        if (content.findViewById(R.id.view_progress) != null) {
            content.removeView(content.findViewById(R.id.view_progress));
        }
    }

    public void showNoInternetView(Context context, ViewGroup viewGroup) {
        if (viewGroup.findViewById(R.id.view_no_internet) != null) return;
        View v = LayoutInflater.from(context).inflate(R.layout.view_no_internet, null);
        viewGroup.addView(v, viewGroup.getChildCount(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        v.findViewById(R.id.view_no_internet_button_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retry();
            }
        });
    }

    /**
     * Removes the no-internet overlay that showNoInternetView added to this group.
     */
    public void removeNoInternetView(ViewGroup viewGroup) {
        if (viewGroup.findViewById(R.id.view_no_internet) != null) {
            viewGroup.removeView(viewGroup.findViewById(R.id.view_no_internet));
        }
    }

    /**
     * Screen-wide setup before the content is filled; HomeActivity calls it, nothing more is needed here.
     */
    protected void setupActivity() {
    }

    /**
     * Called by the no-internet overlay's retry button; screens override it to load again.
     */
    public void retry() {
    }

    /**
     * Screens that mark liked posts override this to read the stored likes.
     */
    public void loadLikedItems() {
    }
}
