/*
 * Mirrors tab adapter notifications onto the side menu adapter, whose rows and count include the
 * tabs, so both lists change or invalidate together.
 */
package org.torbevex.android.downloader.fragments;

import android.database.DataSetObserver;

class TabsAdapterObserver extends DataSetObserver {
    final BrowserTabsFragment owner;

    TabsAdapterObserver(BrowserTabsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onChanged() {

        owner.sideMenuAdapter.notifyDataSetChanged();
    }

    @Override
    public void onInvalidated() {

        owner.sideMenuAdapter.notifyDataSetInvalidated();
    }

}
