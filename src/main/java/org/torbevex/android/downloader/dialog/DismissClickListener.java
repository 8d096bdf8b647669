/*
 * Button listener that dismisses the Dialog held in the shared reference, and does nothing while
 * the reference is still empty.
 */
package org.torbevex.android.downloader.dialog;

import android.app.Dialog;
import android.view.View;

import java.util.concurrent.atomic.AtomicReference;

final class DismissClickListener implements View.OnClickListener {
    final AtomicReference dialogRef;

    DismissClickListener(AtomicReference dialogRef) {
        this.dialogRef = dialogRef;
    }

    @Override
    public void onClick(View v) {
        if (dialogRef.get() != null)
            ((Dialog)dialogRef.get()).dismiss();
    }
}
