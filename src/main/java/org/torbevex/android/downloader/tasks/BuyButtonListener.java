/*
 * Click handler for the sdcard warning's buy button: it opens the buy-pro dialog with the sdcard
 * warning text, using the context held by the owning InstalledOnSdcardWarningTask.
 */
package org.torbevex.android.downloader.tasks;

import android.view.View;

import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.dialog.BuyProDialogFragment;

class BuyButtonListener implements View.OnClickListener {

    final InstalledOnSdcardWarningTask task;

    BuyButtonListener(InstalledOnSdcardWarningTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View v) {
        BuyProDialogFragment.showAsDialog(task.context, R.string.sdcard_warning);
    }
}
