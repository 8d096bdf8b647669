/*
 * Holds one compact-list group: its title, icon attribute, mimeGroup code and the StatusCounts
 * that updateCounters() replaces.
 */
package org.torbevex.android.downloader.fragments;

import org.torbevex.android.downloader.data.StatusCounts;

class MimeGroupItem {
    StatusCounts counters;
    int iconAttr;
    int id;
    int mimeGroup;
    int titleRes;

    public MimeGroupItem(int id, int titleRes, int iconAttr, int mimeGroup) {
        this.id = id;
        this.titleRes = titleRes;
        this.iconAttr = iconAttr;
        this.mimeGroup = mimeGroup;
        this.counters = new StatusCounts();
    }
}
