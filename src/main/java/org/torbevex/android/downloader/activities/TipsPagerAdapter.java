/*
 * Pager adapter that serves the activity's prebuilt tipFragments array, one page per element in
 * array order.
 */
package org.torbevex.android.downloader.activities;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class TipsPagerAdapter extends FragmentPagerAdapter {
    
    final TipsAndTricksActivity activity;
    
    TipsPagerAdapter(TipsAndTricksActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.tipFragments.length;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the same stored instance for a position; the position must be within the array.
        return activity.tipFragments[position];
    }
}
