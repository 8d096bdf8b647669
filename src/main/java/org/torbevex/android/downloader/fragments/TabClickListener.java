/*
 * Closes, through the activity, the tab whose fragment the clicked close button carries as its tag
 * (set by TabsAdapter). The activity must be a BetterBrowserActivity, and an untagged button does
 * nothing.
 */
package org.torbevex.android.downloader.fragments;

import android.view.View;

import org.torbevex.android.downloader.activities.BetterBrowserActivity;

class TabClickListener implements View.OnClickListener {
    final BrowserTabsFragment owner;

    TabClickListener(final BrowserTabsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        final BrowserFragment2 tab = (BrowserFragment2) v.getTag();

        if (tab != null) {
            ((BetterBrowserActivity) owner.getActivity()).closeBrowserTab(tab, false);
        }
    }

}
