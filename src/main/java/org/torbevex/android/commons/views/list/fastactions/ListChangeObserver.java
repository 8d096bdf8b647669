/*
 * Clears the list's cached active panel whenever the data set changes or is invalidated, since
 * rows may then show other items.
 */
package org.torbevex.android.commons.views.list.fastactions;

import android.database.DataSetObserver;

class ListChangeObserver extends DataSetObserver {

    private final FastActionsListView owner;

    ListChangeObserver(FastActionsListView owner) {
        this.owner = owner;
    }

    @Override
    public void onChanged() {
        owner.selectedPanel = null;
    }

    @Override
    public void onInvalidated() {
        owner.selectedPanel = null;
    }

}
