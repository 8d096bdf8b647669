/*
 * Positive-button handler of the change-link dialog: it takes the edited link, ignores it when
 * empty, and asks ManageItemService to point the download with info.id at it. Unlike the other
 * confirm listeners it never calls finishIfNeeded, which matches that method keeping the host open
 * for ACTION_CHANGE_LINK.
 */
package org.torbevex.android.downloader.views;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import org.torbevex.android.downloader.data.DownloadInfo;
import org.torbevex.android.downloader.services.ManageItemService;

class ChangeLinkConfirmListener implements android.content.DialogInterface.OnClickListener {
    private final DownloadItemMenu menu;
    private final EditText linkText;
    private final DownloadInfo info;

    ChangeLinkConfirmListener(DownloadItemMenu menu, EditText linkText, DownloadInfo info) {
        this.menu = menu;
        this.linkText = linkText;
        this.info = info;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String uri = linkText.getText().toString();
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        if (uri.indexOf("://") < 0) {
            uri = "http://" + uri;
        }
        ManageItemService.startChangeLink(menu.context, info.id, uri);
    }
}
