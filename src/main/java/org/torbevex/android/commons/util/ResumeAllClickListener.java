/*
 * Handles the positive button of the storage permission dialog by calling the item service's
 * restart-all action for write-permission failures, then running the optional completion callback.
 */
package org.torbevex.android.commons.util;

import android.content.Context;
import android.content.DialogInterface;

import org.torbevex.android.downloader.services.ManageItemService;

final class ResumeAllClickListener implements DialogInterface.OnClickListener {

    final Context context;
    final Runnable onDone;

    ResumeAllClickListener(Context context, Runnable onDone) {
        this.context = context;
        this.onDone = onDone;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ManageItemService.startRestartAllWithWritePermissionFailure(this.context);
        if (onDone != null) {
            onDone.run();
        }
    }
}
