/*
 * Saves a directory chosen in the picker under its preference's key and commits at once; it leaves
 * the summary alone, and AdvancedPreferences.onSharedPreferenceChanged updates that summary for
 * the auto-add key.
 */
package org.torbevex.android.downloader.settings;

import android.preference.Preference;

import org.torbevex.android.downloader.dialog.DirectoryCallback;

class PreferenceValueSaver implements DirectoryCallback {
    
    final DirectoryClickListener parentListener;
    final Preference preference;
    
    PreferenceValueSaver(DirectoryClickListener parentListener, Preference preference) {
        this.parentListener = parentListener;
        this.preference = preference;
    }

    @Override
    public void onDirectorySelected(String path) {
        preference.getEditor().putString(this.preference.getKey(), path).commit();
    }
}
