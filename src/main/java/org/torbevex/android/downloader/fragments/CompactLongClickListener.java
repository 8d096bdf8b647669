/*
 * Handles a long press on a compact group row: it reports that row's mimeGroup to the fragment's
 * listener with true, then leaves the row as the only checked one.
 */
package org.torbevex.android.downloader.fragments;

import android.view.View;
import android.widget.AdapterView;

class CompactLongClickListener implements AdapterView.OnItemLongClickListener {
    final CompactMimeGroupFragment fragment;

    CompactLongClickListener(CompactMimeGroupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (this.fragment.listener == null) {
            // Without a listener the press is left unhandled and nothing is checked.
            return false;
        }
        MimeGroupItem item = (MimeGroupItem) this.fragment.getListAdapter().getItem(position);
        this.fragment.listener.onGroupSelected(item.mimeGroup, true);
        // Choices are cleared first so that a row checked earlier does not stay checked.
        this.fragment.getListView().clearChoices();
        this.fragment.getListView().setItemChecked(position, true);
        return true;
    }
}
