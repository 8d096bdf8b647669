/*
 * Cancel-button listener for the HTTP auth dialog. It cancels the pending auth request on the
 * handler it was given.
 */
package org.torbevex.android.downloader.dialog;

import android.content.DialogInterface;
import android.webkit.HttpAuthHandler;

final class AuthCancelListener implements DialogInterface.OnClickListener {
    final HttpAuthHandler handler;

    AuthCancelListener(HttpAuthHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        handler.cancel();
    }
}
