/*
 * Negative button of the non-resumable pause warning: no pause is requested, but a Finishable host
 * is still closed through finishIfNeeded.
 */
package org.torbevex.android.downloader.views;

import android.content.DialogInterface;

class PauseCancelListener implements android.content.DialogInterface.OnClickListener {
    private final DownloadItemMenu menu;

    PauseCancelListener(DownloadItemMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        menu.finishIfNeeded(DownloadItemMenu.ACTION_PAUSE);
    }
}
