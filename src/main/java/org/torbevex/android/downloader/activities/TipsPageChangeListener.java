/*
 * Keeps tip state and the spinner in step with the pager. A newly selected page becomes the
 * current page and is marked shown, and the spinner moves to the same position.
 */
package org.torbevex.android.downloader.activities;

import android.support.v4.view.ViewPager;

class TipsPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    
    final TipsAndTricksActivity activity;
    
    TipsPageChangeListener(TipsAndTricksActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.tips.setCurrentPage(position);
        activity.tips.markShown(position);
        activity.tipSpinner.setSelection(position, true);
    }
}
