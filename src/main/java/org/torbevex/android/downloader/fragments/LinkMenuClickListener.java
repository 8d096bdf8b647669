package org.torbevex.android.downloader.fragments;

import android.content.DialogInterface;

import org.torbevex.android.downloader.activities.BrowserActivity;
import org.torbevex.android.downloader.activities.QuickLaunchMode;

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
        // Indexes follow the order of R.array.browser_link_menu. Index 0 opens the link and index
        // 1 checks it. Other indexes do nothing.
        switch (which) {
            case 0:
                ((BrowserActivity) fragment.r()).getBrowserController().openUrl(url);
                break;
            case 1:
                // In replace mode, the content type is not checked.
                if (fragment.getLaunchMode() == QuickLaunchMode.REPLACE_LINK) {
                    fragment.checkLink(url, false);
                } else {
                    fragment.checkLink(url, true);
                }

                break;
        }
    }
}
