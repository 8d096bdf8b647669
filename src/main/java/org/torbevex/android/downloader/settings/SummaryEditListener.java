/*
 * Opens a directory picker that starts at the preference's summary, which must already be set, and
 * hands the chosen path to SummaryValueSetter.
 */
package org.torbevex.android.downloader.settings;

import android.preference.Preference;

import org.torbevex.android.downloader.dialog.DirectoryPickerDialogFactory;

class SummaryEditListener implements Preference.OnPreferenceClickListener {
    
    final AdvancedPreferences screen;
    
    SummaryEditListener(AdvancedPreferences screen) {
        this.screen = screen;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        DirectoryPickerDialogFactory.createDirectoryDialog(this.screen.context, 
                preference.getSummary().toString(), new SummaryValueSetter(this, preference)).show();
        return true;
    }
}
