/*
 * Base for the entries of ToolsDialogFragment.TOOLS. Each entry carries an int value, a key index,
 * a sort order and an apply action on a FragmentActivity, and can be saved to or loaded from a
 * numbered position in SharedPreferences.
 */
package org.torbevex.android.downloader.dialog;

import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;

abstract class PrefValue {
    int keyIndex;
    int sortOrder;
    int value;

    public PrefValue(int i, int k, int s) {
        this.value = i;
        this.keyIndex = k;
        this.sortOrder = s;
    }

    public void savePref(SharedPreferences.Editor ed, int itemIndex) {
        ed.putInt(String.valueOf(itemIndex), this.value);
    }

    public static PrefValue loadPref(SharedPreferences s, int itemIndex) {
        // Reads the int stored under the position's decimal string and uses it as an index into
        // TOOLS. With nothing stored the position itself is used, so itemIndex 3 gives TOOLS[3].
        // Values saved by savePref must therefore be valid TOOLS indexes.
        return ToolsDialogFragment.TOOLS[s.getInt(String.valueOf(itemIndex), itemIndex)];
    }

    public abstract void apply(FragmentActivity fragmentActivity);
}
