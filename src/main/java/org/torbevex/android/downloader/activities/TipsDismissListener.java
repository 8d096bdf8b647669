/*
 * Finishes TipsAndTricksActivity whenever its dialog is dismissed, by any means, so closing the
 * dialog also closes the activity.
 */
package org.torbevex.android.downloader.activities;

import android.content.DialogInterface;

class TipsDismissListener implements DialogInterface.OnDismissListener {
    
    final TipsAndTricksActivity activity;
    
    TipsDismissListener(TipsAndTricksActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.activity.finish();
    }
    
}
