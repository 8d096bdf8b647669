/*
 * Builds the username and password dialog for an HTTP auth request from a WebView page.
 */
package org.torbevex.android.downloader.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.widget.EditText;

import org.torbevex.android.compat.DialogCompat;
import org.torbevex.android.downloader.R;

public class AuthDialogFactory {
    public static Dialog createAuthDialog(Context ctx, HttpAuthHandler handler, WebView webView, String host, String realm) {
        final DialogCompat builder = DialogCompat.create(ctx);
        builder.setTitle(R.string.authentication_required);
        final View view = LayoutInflater.from(ctx).inflate(R.layout.d_authenticate, null);
        final EditText userEdit = (EditText) view.findViewById(R.id.user_edit);
        final EditText passEdit = (EditText) view.findViewById(R.id.pass_edit);

        builder.setView(view);
        // OK stores the entered pair in the WebView under host and realm and then proceeds with
        // it, so a later lookup for the same host and realm, such as the one in AuthPromptTask,
        // can find it. Cancel cancels the request.
        builder.setPositiveButton(android.R.string.ok, new AuthOkListener(webView, host, realm, userEdit, passEdit, handler));
        builder.setNegativeButton(android.R.string.cancel, new AuthCancelListener(handler));
        return builder.build();
    }
}
