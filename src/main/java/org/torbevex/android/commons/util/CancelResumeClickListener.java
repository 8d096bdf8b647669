/*
 * Handles the negative button of the storage permission dialog: it queues the single given
 * download as pending through the item service, then runs the optional completion callback.
 */
package org.torbevex.android.commons.util;

import android.content.Context;
import android.content.DialogInterface;

import org.torbevex.android.downloader.data.DownloadInfo;
import org.torbevex.android.downloader.services.ManageItemService;

final class CancelResumeClickListener implements DialogInterface.OnClickListener {

    final DownloadInfo item;
    final Context context;
    final Runnable onDone;

    CancelResumeClickListener(
            DownloadInfo item,
            Context context,
            Runnable onDone) {
        this.item = item;
        this.context = context;
        this.onDone = onDone;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A null item skips the service call, but onDone still runs.
        if (item != null) {
            ManageItemService.startPending(this.context, item);
        }
        if (onDone != null) {
            onDone.run();
        }
    }
}
