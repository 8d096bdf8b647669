/*
 * Handles taps in the close-tabs dialog: the item at the tapped position is a tab tag from
 * TabsAdapter, which is resolved to its fragment in the owner's fragment manager and closed
 * through BetterBrowserActivity. A tag with no fragment is ignored.
 */
package org.torbevex.android.downloader.fragments;

import android.view.View;
import android.widget.AdapterView;

import org.torbevex.android.downloader.activities.BetterBrowserActivity;

class TabItemClickListener implements AdapterView.OnItemClickListener {
    final BrowserTabsFragment owner;

    TabItemClickListener(BrowserTabsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position,
            final long id) {

        final BrowserFragment2 fr = (BrowserFragment2) owner.getFragmentManager().findFragmentByTag((String) parent.getItemAtPosition(position));

        if (fr != null) {
            ((BetterBrowserActivity) owner.getActivity()).closeBrowserTab(fr, false);
        }
    }

}
