/*
 * Market-button listener for the fragment form of the buy-pro dialog. It opens the market page for
 * the activator package, then dismisses the fragment.
 */
package org.torbevex.android.downloader.dialog;

import android.view.View;

import org.torbevex.android.downloader.LoaderDroid;

class GooglePlayClickListener implements View.OnClickListener {
    final BuyProDialogFragment dialog;

    GooglePlayClickListener(BuyProDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        LoaderDroid.openMarketPage(dialog.getActivity(), LoaderDroid.ACTIVATOR_PACKAGE);
        dialog.dismiss();
    }
}
