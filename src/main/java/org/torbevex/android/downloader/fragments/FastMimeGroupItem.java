/*
 * Holds one mime group's title, icon attribute and status counts, and saves or restores which
 * group sits at each list position.
 */
package org.torbevex.android.downloader.fragments;

import android.content.SharedPreferences;

import org.torbevex.android.downloader.data.StatusCounts;

class FastMimeGroupItem {
    StatusCounts counters;
    int iconAttr;
    int id;
    int mimeGroup;
    int titleRes;

    public FastMimeGroupItem(int id, int titleRes, int iconAttr, int mimeGroup) {
        this.id = id;
        this.titleRes = titleRes;
        this.iconAttr = iconAttr;
        this.mimeGroup = mimeGroup;
        this.counters = new StatusCounts();
    }

    // The preferences map a list position to the index of the group shown there
    public static FastMimeGroupItem loadItem(SharedPreferences prefs, int position) {
        // The key is the position as a string and the default is the position itself, so with
        // nothing saved, position 3 gets groups[3]; the shared static item is returned.
        return MimeGroupFragment.groups[prefs.getInt(String.valueOf(position), position)];
    }

    public void saveItem(SharedPreferences.Editor editor, int position) {
        editor.putInt(String.valueOf(position), this.id);
    }
}
