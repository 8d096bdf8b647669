/*
 * Opens a directory picker for the auto-add directory, starting at the current setting, and saves
 * the chosen path through PreferenceValueSaver under the clicked preference's key; returning true
 * marks the click as handled.
 */
package org.torbevex.android.downloader.settings;

import android.preference.Preference;

import org.torbevex.android.downloader.dialog.DirectoryPickerDialogFactory;

class DirectoryClickListener implements Preference.OnPreferenceClickListener {
    
    final AdvancedPreferences screen;

    DirectoryClickListener(AdvancedPreferences screen) {
        this.screen = screen;
    }
    
    @Override
    public boolean onPreferenceClick(Preference preference) {
        String downloadDirectory = AutoAddSettings.getAutoAddDirectory(this.screen.context);
        DirectoryPickerDialogFactory.createDirectoryDialog(this.screen.context, downloadDirectory, new PreferenceValueSaver(this, preference)).show();
        return true;
    }
}
