/*
 * Host of a preference screen: look up, remove and load preferences, and toggle showing advanced
 * ones.
 */
package org.torbevex.android.downloader.settings;

import android.preference.Preference;

/**
 * holder for preferences
 * 
 */
public interface PreferenceHolder {
    Preference findPreference( CharSequence key );

    void remove( Preference pref );

    void addPreferencesFromResource( int resId );

    void setShowAdvancedPreferences( boolean enabled );
}
