/*
 * Fills the basic settings screen from R.xml.basic_preferences and keeps its list summaries and
 * the parts summary in step with stored values. initialize must run before onResume registers the
 * listener, because the change handler uses the preference fields it sets. A theme change also
 * calls the ThemeChangedListener. The basic_show_advanced flag decides, both at start and on each
 * change, whether the holder shows advanced preferences.
 */
package org.torbevex.android.downloader.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;

import org.torbevex.android.downloader.R;

public class BasicSettingsHelper extends BaseSettingsHelper {
	private PreferenceHolder mPreferences;
	private ThemeChangedListener mThemeChangedListener;
	private ListPreference mTheme;
	private ListPreference mNotificationTheme;
	private ListPreference mAllowedConnection;
	private ListPreference mSpeedUnits;
	private Preference mNumberOfParts;
	
	public BasicSettingsHelper(final Context ctx, final PreferenceHolder preferences) {
		super(ctx);
		mPreferences = preferences;
	}
	
	public void initialize(final ThemeChangedListener themeChangedListener) {
		mPreferences.addPreferencesFromResource(R.xml.basic_preferences);
		mThemeChangedListener = themeChangedListener;
    	mTheme = (ListPreference) mPreferences.findPreference("common_pref_theme");
    	mNotificationTheme = (ListPreference) mPreferences.findPreference("common_pref_notification_theme");
    	mAllowedConnection = (ListPreference) mPreferences.findPreference("common_pref_allowed_connection");
    	mSpeedUnits = (ListPreference) mPreferences.findPreference("common_pref_speed_units");
    	mNumberOfParts = (Preference) mPreferences.findPreference("common_pref_number_of_parts");
    	// On Jelly Bean and later the notification theme item is taken off the screen. The field
    	// is still set, and its summary is still updated.
    	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) mPreferences.remove(mNotificationTheme);
    	// Seeding defaults before the summaries are built means the parts summary shows a real
    	// count instead of "".
    	initDefaults();
    	updateSummary(mTheme);
    	updateSummary(mNotificationTheme);
    	updateSummary(mAllowedConnection);
    	updateSummary(mSpeedUnits);
    	updateSummary(mNumberOfParts, R.string.preference_summary_number_of_parts);
    	// The flag defaults to false, so advanced preferences stay hidden until the user enables
    	// them.
    	final boolean showAdvanced = PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("basic_show_advanced", false);
    	mPreferences.setShowAdvancedPreferences(showAdvanced);
	}
	
	private void initDefaults() {
		final SharedPreferences pref = mNumberOfParts.getSharedPreferences();
		final SharedPreferences.Editor editor = pref.edit();
		// The count from LDSettings is stored only when the key is absent, so a value the user
		// chose is never overwritten. The commit runs even when nothing was put.
		if(!pref.contains("common_pref_number_of_parts")) editor.putString("common_pref_number_of_parts", String.valueOf(LDSettings.Common.getPartsCount(mContext)));
		editor.commit();
	}
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// The base class mirrors the value first; the branches below refresh only this screen's
		// display.
		super.onSharedPreferenceChanged(sharedPreferences, key);
		if("common_pref_theme".equals(key)) {
			updateSummary(mTheme);
			mThemeChangedListener.handleThemeChanged();
		} else if("common_pref_allowed_connection".equals(key)) {
			updateSummary(mAllowedConnection);
		} else if("common_pref_speed_units".equals(key)) {
			updateSummary(mSpeedUnits);
		} else if("basic_show_advanced".equals(key)) {
			mPreferences.setShowAdvancedPreferences(sharedPreferences.getBoolean(key, false));
		} else if("common_pref_notification_theme".equals(key)) {
			updateSummary(mNotificationTheme);
		} else if ("common_pref_number_of_parts".equals(key)) {
			updateSummary(mNumberOfParts, R.string.preference_summary_number_of_parts);
		}
	}

}
