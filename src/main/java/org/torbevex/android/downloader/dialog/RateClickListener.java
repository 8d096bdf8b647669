/*
 * Dialog button listener that opens the app's rate page through DownloaderHelper with the context
 * it was given.
 */
package org.torbevex.android.downloader.dialog;

import android.content.Context;
import android.content.DialogInterface;

import org.torbevex.android.downloader.DownloaderHelper;

final class RateClickListener implements DialogInterface.OnClickListener {
    final Context context;

    RateClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DownloaderHelper.openRatePage(context);
    }
}
