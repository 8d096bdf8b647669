/*
 * Positive button of DownloadItemMenu.showRenameDialog: it sends the edited text and the item to
 * ManageItemService.startRename, then runs the optional follow-up listener.
 */
package org.torbevex.android.downloader.views;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import org.torbevex.android.downloader.data.DownloadInfo;
import org.torbevex.android.downloader.services.ManageItemService;

final class RenameConfirmListener implements android.content.DialogInterface.OnClickListener {
    private final Context context;
    private final DownloadInfo info;
    private final EditText nameText;
    private final View.OnClickListener listener;

    RenameConfirmListener(Context context, DownloadInfo info, EditText nameText, View.OnClickListener listener) {
        this.context = context;
        this.info = info;
        this.nameText = nameText;
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The name is sent as typed, including when it is empty or unchanged.
        ManageItemService.startRename(context, info, nameText.getText().toString());
        if (listener != null) {
            // The follow-up receives a null View; RenameDismissListener ignores it and only calls
            // finishIfNeeded.
            listener.onClick(null);
        }
    }
}
