/*
 * Runnable posted to the web view so that, for a failed link check, FailedLinkDialog is shown on
 * the UI thread for the checked URL, using the handler's fragment.
 */
package org.torbevex.android.downloader.fragments;

import org.torbevex.android.downloader.command.WebPageChecker;
import org.torbevex.android.downloader.dialog.FailedLinkDialog;

class ItemActionRunnable implements Runnable {
    final ItemInfoLoadHandler handler;
    final WebPageChecker item;

    ItemActionRunnable(ItemInfoLoadHandler handler, WebPageChecker item) {
        this.handler = handler;
        this.item = item;
    }

    @Override
    public void run() {
        FailedLinkDialog.show(handler.fragment, item.getUrl());
    }
}
