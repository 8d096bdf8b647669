/*
 * Cancel-button listener that dismisses the fragment form of the buy-pro dialog.
 */
package org.torbevex.android.downloader.dialog;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final BuyProDialogFragment dialog;

    CancelClickListener(BuyProDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
