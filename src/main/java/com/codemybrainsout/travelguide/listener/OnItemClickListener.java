package com.codemybrainsout.travelguide.listener;

import android.view.View;

/**
 * Tells a screen which row of a list was tapped.
 */
public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
