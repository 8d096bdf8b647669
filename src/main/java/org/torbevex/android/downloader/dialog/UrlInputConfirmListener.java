/*
 * Confirm handler that reads the input field's text at click time and passes it to the host's
 * addNameSuggestion. Empty input is passed as an empty string.
 */
package org.torbevex.android.downloader.dialog;

import android.content.DialogInterface;
import android.widget.AutoCompleteTextView;

final class UrlInputConfirmListener implements DialogInterface.OnClickListener {
    final AutoCompleteTextView input;
    final AddLinkDialog host;

    UrlInputConfirmListener(AddLinkDialog host, AutoCompleteTextView input) {
        this.host = host;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        host.addNameSuggestion(input.getText().toString());
    }
}
