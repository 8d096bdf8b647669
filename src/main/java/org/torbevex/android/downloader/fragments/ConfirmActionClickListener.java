/*
 * Runs when the confirm dialog's positive button is pressed and hands the chosen fast action and
 * group to the fragment's handleFastAction(), which starts the matching service request.
 */
package org.torbevex.android.downloader.fragments;

import android.content.DialogInterface;

import org.torbevex.android.commons.views.list.fastactions.FastAction;

class ConfirmActionClickListener implements DialogInterface.OnClickListener {
    final FastAction action;
    final FastMimeGroupItem item;
    final MimeGroupFastActionListener listener;

    ConfirmActionClickListener(MimeGroupFastActionListener listener, FastAction action, FastMimeGroupItem item) {
        this.listener = listener;
        this.action = action;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        this.listener.fragment.handleFastAction(this.action, this.item);
    }
}
