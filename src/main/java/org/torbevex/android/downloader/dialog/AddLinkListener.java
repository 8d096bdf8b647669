/*
 * Callbacks the hosting activity receives when a link is added or the dialog closes.
 */
package org.torbevex.android.downloader.dialog;

public interface AddLinkListener {
    void onLinkAdded();

    void onDialogDismissed();
}
