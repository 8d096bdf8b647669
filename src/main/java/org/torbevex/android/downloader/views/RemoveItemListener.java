/*
 * Confirm handler of the remove warning: it asks ManageItemService to remove the item by id, then
 * closes a Finishable host through finishIfNeeded, completing the step handleAction left out when
 * it showed the dialog.
 */
package org.torbevex.android.downloader.views;

import android.content.DialogInterface;

import org.torbevex.android.downloader.data.DownloadInfo;
import org.torbevex.android.downloader.services.ManageItemService;

class RemoveItemListener implements android.content.DialogInterface.OnClickListener {
    private final DownloadItemMenu menu;
    private final DownloadInfo info;

    RemoveItemListener(DownloadItemMenu menu, DownloadInfo info) {
        this.menu = menu;
        this.info = info;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ManageItemService.startRemove(menu.context, info.id);
        menu.finishIfNeeded(DownloadItemMenu.ACTION_REMOVE);
    }
}
