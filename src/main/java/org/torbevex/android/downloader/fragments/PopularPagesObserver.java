/*
 * Re-lays out the popular tiles each time the adapter reports changed data.
 */
package org.torbevex.android.downloader.fragments;

import android.database.DataSetObserver;

class PopularPagesObserver extends DataSetObserver {
    final StartPageFragment owner;

    PopularPagesObserver(StartPageFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onChanged() {
        owner.updatePopularRows();
    }

}
