/*
 * OK-button listener for the auth dialog that answers the handler with the typed username and
 * password.
 */
package org.torbevex.android.downloader.dialog;

import android.content.DialogInterface;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.widget.EditText;

final class AuthOkListener implements DialogInterface.OnClickListener {
    final WebView webView;
    final String host,realm;
    final EditText userEdit;
    final EditText passEdit;
    final HttpAuthHandler handler;

    AuthOkListener(WebView webView, String host, String realm, EditText userEdit, EditText passEdit, HttpAuthHandler handler) {
        this.webView = webView;
        this.host = host;
        this.realm = realm;
        this.userEdit = userEdit;
        this.passEdit = passEdit;
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Storing first lets later requests for this host and realm reuse the pair through
        // getHttpAuthUsernamePassword. proceed then answers the current challenge with the same
        // text, read again from the fields.
        webView.setHttpAuthUsernamePassword(host, realm, userEdit.getText().toString(), passEdit.getText().toString());
        handler.proceed(userEdit.getText().toString(), passEdit.getText().toString());
    }
}
