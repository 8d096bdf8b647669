/*
 * Directory-picker callback for the move action: it starts moving the item to the chosen directory
 * through ManageItemService, then closes a Finishable host, since handleAction returned early when
 * it opened the picker.
 */
package org.torbevex.android.downloader.views;

import org.torbevex.android.downloader.data.DownloadInfo;
import org.torbevex.android.downloader.dialog.DirectoryCallback;
import org.torbevex.android.downloader.services.ManageItemService;

class ReplaceLinkListener implements DirectoryCallback {
    private final DownloadItemMenu menu;
    private final DownloadInfo info;

    ReplaceLinkListener(DownloadItemMenu menu, DownloadInfo info) {
        this.menu = menu;
        this.info = info;
    }
    
    @Override
    public void onDirectorySelected(String directory) {
        ManageItemService.startMove(menu.context, info, directory);
        menu.finishIfNeeded(DownloadItemMenu.ACTION_MOVE);
    }
}
