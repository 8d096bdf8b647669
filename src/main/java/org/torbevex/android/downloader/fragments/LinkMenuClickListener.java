/*
 * Handles the link menu opened by a long press. Item 0 opens the URL through the
 * BetterBrowserActivity host, item 1 checks it as a download, and any other index does nothing.
 */
package org.torbevex.android.downloader.fragments;

import android.content.DialogInterface;

import org.torbevex.android.downloader.activities.BetterBrowserActivity;
import org.torbevex.android.downloader.activities.BrowserMode;

class LinkMenuClickListener implements
        DialogInterface.OnClickListener {
    final BrowserFragment2 fragment;
    final String url;

    LinkMenuClickListener(BrowserFragment2 fragment, String url) {
        this.fragment = fragment;
        this.url = url;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                ((BetterBrowserActivity) fragment.getActivity()).openUrl(url);
                break;
            case 1:
                // The content-type check is skipped when replacing a link and requested otherwise.
                if (fragment.getLaunchMode() == BrowserMode.REPLACE_LINK) {
                    fragment.checkLink(url, false);
                } else {
                    fragment.checkLink(url, true);
                }

                break;
        }
    }
}
