/*
 * Builds an alert dialog asking the user to rate the app: OK opens the rating page through
 * DownloaderHelper, while the later and no buttons just close the dialog.
 */
package org.torbevex.android.downloader.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import org.torbevex.android.downloader.DownloaderHelper;
import org.torbevex.android.downloader.R;

public class AskForRateDialog {

    public static Dialog create(Context ctx) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setInverseBackgroundForced(true);
        builder.setMessage(R.string.ask_for_rate_message);
        builder.setPositiveButton(android.R.string.ok, createRateListener(ctx));
        builder.setNeutralButton(R.string.later_button, null);
        builder.setNegativeButton(android.R.string.no, null);
        return builder.create();
    }

    /**
     * Captures the context passed to create, so a click that comes long after create returns can
     * still open the rate page.
     */
    private static DialogInterface.OnClickListener createRateListener(final Context ctx) {
        return new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                DownloaderHelper.openRatePage(ctx);
            }
        };
    }
}
