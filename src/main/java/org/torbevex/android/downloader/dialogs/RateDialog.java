/*
 * Builds a list dialog of ratings and reports the tapped entry to a RateListener as a good or bad
 * rating.
 */
package org.torbevex.android.downloader.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import org.torbevex.android.downloader.R;

public class RateDialog {
    public static Dialog create(Context context, final RateListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setInverseBackgroundForced(true);

        builder.setTitle(R.string.rate_dialog_title);
        builder.setItems(
                R.array.rates_list,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismissed before the listener runs, so the listener works with the
                        // dialog already closed.
                        dialog.dismiss();

                        // The first two entries count as good. Tapping position 0 or 1 calls
                        // handleGoodRating, and position 2 or later calls handleBadRating.
                        if (which < 2)
                            listener.handleGoodRating();
                        else
                            listener.handleBadRating();
                    }
                });
        // Cancel has no listener and reports nothing to the RateListener.
        builder.setNegativeButton(R.string.button_cancel, null);

        return builder.create();
    }

    public static interface RateListener {
        void handleGoodRating();
        void handleBadRating();
    }
}
