/*
 * Shows or hides the loading list's add button depending on scroll direction. While the same item
 * stays first, the direction comes from how far the first child's top edge moved. Once the first
 * visible item changes, the item index decides instead. lastTop and firstVisiblePosition carry
 * state between onScroll calls, so one instance belongs to one list.
 */
package org.torbevex.android.downloader.activities;

import android.widget.AbsListView;
import android.widget.ListView;

import org.torbevex.android.downloader.R;

class LoadingListScrollListener implements AbsListView.OnScrollListener {
    final LoadingListActivity loadingListActivity;
    final ListView listView;
    /**
     * Minimum pixel change of the first child's top before a direction counts, so small jitters
     * are ignored.
     */
    private int scrollThreshold;
    private int lastTop;
    private int firstVisiblePosition;

    LoadingListScrollListener(LoadingListActivity loadingListActivity, ListView aListView) {
        this.loadingListActivity = loadingListActivity;
        this.listView = aListView;
        this.scrollThreshold = loadingListActivity.getResources().
                getDimensionPixelOffset(R.dimen.fab_scroll_threshold);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
        public void onScroll(AbsListView alv, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // With an empty list, the button and the stored positions stay as they are.
        if (totalItemCount == 0) {
            return;
        }

        if (isFirstVisibleItem(firstVisibleItem)) {

            final int top = getFirstChildTop();
            // Example: with threshold 10, lastTop 0 and top -15, the difference is 15 > 10. Since
            // lastTop > top, the content moved up and the button hides.
            boolean changed = Math.abs(lastTop - top) > scrollThreshold;
            if (changed) {
                if (lastTop > top) {
                    hideFab();
                } else {
                    showFab();
                }

            }

            // The top is stored even below the threshold, so a slow scroll that never moves more
            // than the threshold per event never toggles the button.
            lastTop = top;

        } else {

            // A larger first index means the list scrolled toward later items, so the button
            // hides.
            if (firstVisibleItem > firstVisiblePosition) {
                hideFab();
            } else {
                showFab();
            }

            lastTop = getFirstChildTop();
            firstVisiblePosition = firstVisibleItem;

        }

    }

    private void showFab() {
        loadingListActivity.setAddButtonVisible(true);
    }

    private void hideFab() {
        loadingListActivity.setAddButtonVisible(false);
    }


    private boolean isFirstVisibleItem(int firstVisibleItem) {
        return firstVisibleItem == firstVisiblePosition;
    }

    private int getFirstChildTop() {
        // A null list or a missing first child yields 0.
        return listView != null && listView.getChildAt(0) != null ? listView.getChildAt(0).getTop() : 0;
    }
};
