/*
 * Applies a chosen directory: it shows the path as the preference's summary straight away, then
 * saves it under the preference's key with a synchronous commit.
 */
package org.torbevex.android.downloader.settings;

import android.preference.Preference;

import org.torbevex.android.downloader.dialog.DirectoryCallback;

class SummaryValueSetter implements DirectoryCallback {
    
    final SummaryEditListener parentListener;
    final Preference preference;

    SummaryValueSetter(SummaryEditListener parentListener, Preference preference) {
        this.parentListener = parentListener;
        this.preference = preference;
    }

    @Override
    public void onDirectorySelected(String path) {
        this.preference.setSummary(path);
        this.preference.getEditor().putString(this.preference.getKey(), path).commit();
    }
}
