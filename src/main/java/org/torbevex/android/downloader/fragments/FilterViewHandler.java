/*
 * Delivers a loaded DownloadInfo, carried in msg.obj, to a BaseLoadingItemFragment on the
 * handler's thread. It stores the item, shows the root view, hands the item to onItemInfoLoaded,
 * syncs the spinners and refreshes the share intent.
 */
package org.torbevex.android.downloader.fragments;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import org.torbevex.android.downloader.data.DownloadInfo;

class FilterViewHandler extends Handler {
    final BaseLoadingItemFragment filterView;

    FilterViewHandler(BaseLoadingItemFragment filterView) {
        this.filterView = filterView;
    }

    @Override public void handleMessage(Message msg) {
        // msg.obj must be a DownloadInfo or null. Null leaves the root view's visibility
        // unchanged, disables the parts spinner and resets it to position 0.
        DownloadInfo info = (DownloadInfo) msg.obj;
        filterView.item = info;
        if (filterView.item != null)
            filterView.rootView.setVisibility(View.VISIBLE);
        filterView.onItemInfoLoaded(info);
        if (info != null) {
            filterView.connectionSpinner.setSelection(info.getNetworkPolicy().ordinal() - 1);
        }
        if (filterView.numberOfPartsSpinner != null) {
            filterView.numberOfPartsSpinner.setEnabled(info != null &&
                    info.acceptsRangeFlag());
            // connectionCount is 1-based, so 1 selects position 0.
            filterView.numberOfPartsSpinner.setSelection(info != null ? info.connectionCount - 1 : 0);
        }
        filterView.updateShareIntent();
    }
}
