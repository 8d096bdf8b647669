package org.torbevex.android.downloader.fragments;

import android.view.View;

class ItemFullInfoClickListener implements View.OnClickListener {
    final ItemFullInfoFragment owner;

    ItemFullInfoClickListener(ItemFullInfoFragment owner) {
        this.owner = owner;
    }

    /**
     * Any click on the bound view expands or collapses the owner's panels.
     */
    @Override
    public void onClick(final View v) {
        owner.toggleExpanded();
    }

}
