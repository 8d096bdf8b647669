/*
 * Confirm handler of the refetch warning: it passes the whole DownloadInfo to
 * ManageItemService.startRefetch, then lets finishIfNeeded close a Finishable host, the step
 * handleAction left out when it returned after showing the dialog.
 */
package org.torbevex.android.downloader.views;

import android.content.DialogInterface;

import org.torbevex.android.downloader.data.DownloadInfo;
import org.torbevex.android.downloader.services.ManageItemService;

class RefetchListener implements android.content.DialogInterface.OnClickListener {
    private final DownloadItemMenu menu;
    private final DownloadInfo info;

    RefetchListener(DownloadItemMenu menu, DownloadInfo info) {
        this.menu = menu;
        this.info = info;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ManageItemService.startRefetch(menu.context, info);
        menu.finishIfNeeded(DownloadItemMenu.ACTION_REFETCH);
    }
}
