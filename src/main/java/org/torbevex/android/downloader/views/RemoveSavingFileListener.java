package org.torbevex.android.downloader.views;

import android.content.DialogInterface;

import org.torbevex.android.downloader.data.DownloadInfo;
import org.torbevex.android.downloader.services.ManageItemService;

/**
 * Confirming removes the item from the list but keeps its saved file, then closes a Finishable
 * host.
 */
class RemoveSavingFileListener implements android.content.DialogInterface.OnClickListener {
    private final DownloadItemMenu menu;
    private final DownloadInfo info;

    RemoveSavingFileListener(DownloadItemMenu menu, DownloadInfo info) {
        this.menu = menu;
        this.info = info;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ManageItemService.startRemoveSavingFile(menu.context, info.id);
        menu.finishIfNeeded(DownloadItemMenu.ACTION_REMOVE_SAVING_FILE);
    }
}
