/*
 * Market-button listener for the plain-Dialog form of the buy-pro dialog. It opens the market page
 * for the activator package with the stored context, then dismisses the Dialog from the shared
 * reference once that reference has been set.
 */
package org.torbevex.android.downloader.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import java.util.concurrent.atomic.AtomicReference;

import org.torbevex.android.downloader.LoaderDroid;

final class GooglePlayDialogClickListener implements View.OnClickListener {
    final Context context;
    final AtomicReference dialogRef;

    GooglePlayDialogClickListener(Context context, AtomicReference dialogRef) {
        this.context = context;
        this.dialogRef = dialogRef;
    }

    @Override
    public void onClick(View v) {
        LoaderDroid.openMarketPage(context, LoaderDroid.ACTIVATOR_PACKAGE);
        if (dialogRef.get() != null)
            ((Dialog)dialogRef.get()).dismiss();
    }
}
