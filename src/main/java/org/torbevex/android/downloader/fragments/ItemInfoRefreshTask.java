package org.torbevex.android.downloader.fragments;

import android.content.Context;

import org.torbevex.android.downloader.core.NetworkMonitor;

class ItemInfoRefreshTask extends NetworkMonitor {
    final ItemFullInfoFragment   fragment;

    ItemInfoRefreshTask(ItemFullInfoFragment fragment, Context context, boolean usingInternet, boolean enoughBattery) {
        super(context, usingInternet, enoughBattery);
        this.fragment = fragment;
    }

    /**
     * Re-delivers fragment.displayedItem to onItemInfoLoaded when the monitored state changes. Does
     * nothing while displayedItem is still null, nor during the NetworkMonitor constructor, which
     * calls this before the fragment field is set.
     */
    @Override
    protected void onStateChanged() {
        if (fragment != null && fragment.displayedItem != null)
            fragment.onItemInfoLoaded(fragment.displayedItem);
    }
}
