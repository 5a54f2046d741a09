package com.codemybrainsout.travelguide.listener;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Asks for the next page when the list nears its end (onLoadMore(1) first, then 2, ...), and
 * reports scrolling down (onHide) and back up (onShow) past a small threshold.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    private static final int HIDE_THRESHOLD = 20;
    private int visibleThreshold = 5;
    private int currentPage = 0;
    private int previousTotal = 0;
    private boolean loading = true;
    private int scrolledDistance = 0;
    private boolean controlsVisible = true;
    private LinearLayoutManager layoutManager;
    private RecyclerView.Adapter observed;
    // Counts the items at each change of the list, so a restart (Retry, refresh, a new fix) is seen
    // even when no scroll came between the last page and the shorter list.
    private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            countItems();
        }
    };

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (observed == null) {
            observed = recyclerView.getAdapter();
            observed.registerAdapterDataObserver(observer);
        }
        int totalItemCount = countItems();
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        int visibleItemCount = recyclerView.getChildCount();

        if (!loading && totalItemCount - visibleItemCount <= firstVisibleItem + visibleThreshold) {
            currentPage++;
            onLoadMore(currentPage);
            loading = true;
        }

        if (scrolledDistance > HIDE_THRESHOLD && controlsVisible) {
            onHide();
            controlsVisible = false;
            scrolledDistance = 0;
        } else if (scrolledDistance < -HIDE_THRESHOLD && !controlsVisible) {
            onShow();
            controlsVisible = true;
            scrolledDistance = 0;
        }
        if ((controlsVisible && dy > 0) || (!controlsVisible && dy < 0)) {
            scrolledDistance += dy;
        }
    }

    private int countItems() {
        int totalItemCount = layoutManager.getItemCount();
        // The list holds fewer items than before (it was restarted): start counting pages again.
        if (totalItemCount < previousTotal) {
            currentPage = 0;
            previousTotal = totalItemCount;
            loading = totalItemCount == 0;
        }
        if (loading && totalItemCount > previousTotal) {
            loading = false;
            previousTotal = totalItemCount;
        }
        return totalItemCount;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    public abstract void onLoadMore(int page);

    public abstract void onHide();

    public abstract void onShow();
}
