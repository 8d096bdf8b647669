/*
 * Screen operations AdvancedPreferences needs: loading preference XML, finding entries, removing
 * one, and toggling pro state.
 */
package org.torbevex.android.downloader.settings;

import android.preference.Preference;

public interface PreferenceHost {
    
    void removePreference2(Preference preference);

    void setProEnabled(boolean enabled);

    void addPreferencesFromResource(int xmlId);

    Preference findPreference(CharSequence key);

}
