/*
 * Checks EndlessScrollListener on a real RecyclerView of 10-pixel rows inside a 100-pixel-tall
 * view, recording each onLoadMore, onHide and onShow call in events, in order. The adapter count
 * reads the rows field, so raising it and notifying the adapter stands for a page having been
 * loaded.
 */
package com.codemybrainsout.travelguide.listener;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.codemybrainsout.travelguide.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class EndlessScrollListenerTest extends AppTest {

    /**
     * Mutable so the test can grow the list from 20 to 40 rows in the middle of scrolling.
     */
    private int rows = 20;
    private final List<String> events = new ArrayList<>();

    @Test
    public void pagesCountFromOneAndScrollingHidesAndShows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final RecyclerView list = new RecyclerView(activity);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        list.setLayoutManager(layoutManager);
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                View row = new View(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(100, 10));
                return new RecyclerView.ViewHolder(row) { };
            }
            @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { }
            @Override public int getItemCount() { return rows; }
        });
        list.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override public void onLoadMore(int page) { events.add("page " + page); }
            @Override public void onHide() { events.add("hide"); }
            @Override public void onShow() { events.add("show"); }
        });
        activity.setContentView(list, new ViewGroup.LayoutParams(100, 100));
        // Waits for the first layout so that scrolling has children to move.
        waitUntil(() -> list.getChildCount() > 0);

        // Four 15-pixel scrolls, 60 pixels into a 200-pixel list with 100 visible, must request
        // page 1 once and hide once.
        for (int i = 0; i < 4; i++) list.scrollBy(0, 15);
        assertEquals(Arrays.asList("page 1", "hide"), events);
        // A further 10 pixels must add nothing, so neither event repeats before more rows arrive.
        list.scrollBy(0, 10);
        assertEquals(2, events.size());
        rows = 40;
        list.getAdapter().notifyDataSetChanged();
        // After growing to 40 rows, 240 more pixels down must ask for page 2, and 45 pixels back
        // up must show again.
        for (int i = 0; i < 16; i++) list.scrollBy(0, 15);
        for (int i = 0; i < 3; i++) list.scrollBy(0, -15);
        assertEquals(Arrays.asList("page 1", "hide", "page 2", "show"), events);
    }
}
