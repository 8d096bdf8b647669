/*
 * Positive button of the non-resumable pause warning: it requests the pause for info.id from
 * ManageItemService and then closes a Finishable host, the step handleAction skipped when it
 * returned early for this case.
 */
package org.torbevex.android.downloader.views;

import android.content.DialogInterface;

import org.torbevex.android.downloader.data.DownloadInfo;
import org.torbevex.android.downloader.services.ManageItemService;

class PauseConfirmListener implements android.content.DialogInterface.OnClickListener {
    private final DownloadItemMenu menu;
    private final DownloadInfo info;

    PauseConfirmListener(DownloadItemMenu menu, DownloadInfo info) {
        this.menu = menu;
        this.info = info;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ManageItemService.startPause(menu.context, info.id);
        menu.finishIfNeeded(DownloadItemMenu.ACTION_PAUSE);
    }
}
