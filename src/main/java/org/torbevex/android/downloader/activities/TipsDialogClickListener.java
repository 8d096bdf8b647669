/*
 * Dialog button handler that marks every tip as shown through the activity's TipsManager; which
 * button was pressed is ignored.
 */
package org.torbevex.android.downloader.activities;

import android.content.DialogInterface;

class TipsDialogClickListener implements DialogInterface.OnClickListener {
    
    final TipsAndTricksActivity activity;
    
    TipsDialogClickListener(TipsAndTricksActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.tips.markAllShown();
    }
    
}
