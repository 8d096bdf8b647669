/*
 * Rename follow-up used by DownloadItemMenu: it ignores the view and closes a Finishable host
 * through finishIfNeeded with ACTION_RENAME.
 */
package org.torbevex.android.downloader.views;

import android.view.View;

class RenameDismissListener implements android.view.View.OnClickListener {
    private final DownloadItemMenu menu;

    RenameDismissListener(DownloadItemMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        menu.finishIfNeeded(DownloadItemMenu.ACTION_RENAME);
    }
}
