/*
 * Drives the basic settings screen. setupPreferences loads the XML, binds the list and parts
 * preferences, fills their summaries and wires the connection-change dialog. Later edits arrive in
 * onSharedPreferenceChanged, which first lets PreferenceHelper mirror the value and then refreshes
 * the matching summary, the theme or the advanced section. The preference fields are assigned only
 * in setupPreferences, so it has to run before any change callback arrives.
 */
package org.torbevex.android.downloader.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;

import org.torbevex.android.downloader.R;

public class BasicPreferences extends PreferenceHelper {

	private PreferenceHost screen;

	private Refreshable themeListener;
	private ListPreference themePref;
	private ListPreference notificationThemePref;
	private ListPreference connectionPref;
	private ListPreference speedUnitsPref;
	private Preference partsPref;


	public BasicPreferences(Context context, PreferenceHost screen) {
		super(context);
		this.screen = screen;
	}

	public void setupPreferences(Refreshable themeListener) {

		screen.addPreferencesFromResource(R.xml.basic_preferences);

		this.themeListener = themeListener;
		themePref = (ListPreference)screen.findPreference(AppSettings.THEME_KEY);
		notificationThemePref = (ListPreference)screen.findPreference(AppSettings.NOTIFICATION_THEME_KEY);
		connectionPref = (ListPreference)screen.findPreference("common_pref_allowed_connection");
		speedUnitsPref = (ListPreference)screen.findPreference(AppSettings.SPEED_UNITS_KEY);
		partsPref = screen.findPreference(AppSettings.PARTS_KEY);

		// On Jelly Bean and later the notification theme entry is removed from the screen; the
		// object is still held and its summary is still set below.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) { // Jelly Bean
			screen.removePreference2(notificationThemePref);
		}

		// Runs before the summaries are filled, so a missing parts value is stored first and the
		// parts summary formats a number instead of falling back to the autodir_choice text.
		ensureDefaultParts();

		updateSummaryFromEntry(themePref);
		updateSummaryFromEntry(notificationThemePref);
		updateSummaryFromEntry(connectionPref);
		updateSummaryFromEntry(speedUnitsPref);
		setAutodirSummary(partsPref, R.string.preference_summary_number_of_parts);

		connectionPref.setOnPreferenceChangeListener(new ApplyToExistingListener(this));

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		boolean showAdvanced = prefs.getBoolean("basic_show_advanced", false);
		screen.setProEnabled(showAdvanced);
	}

	/**
	 * Stores the parts count as a string only when the key is absent, taking it from
	 * getNumberOfParts, whose default is 3; an existing value is left untouched.
	 */
	private void ensureDefaultParts() {
		SharedPreferences prefs = partsPref.getSharedPreferences();
		Editor editor = prefs.edit();
		if (!prefs.contains(AppSettings.PARTS_KEY)) {
			editor.putString(AppSettings.PARTS_KEY, String.valueOf(
					AppSettings.getNumberOfParts(context)));
		}
		editor.commit();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Runs the base mirroring into SettingsAccess before any screen update.
		super.onSharedPreferenceChanged(sharedPreferences, key);

		if (AppSettings.THEME_KEY.equals(key)) {
			updateSummaryFromEntry(themePref);
			// Calls back the listener given to setupPreferences after the summary is updated.
			themeListener.refresh();
		} else if ("common_pref_allowed_connection".equals(key)) {
			updateSummaryFromEntry(connectionPref);
		} else if (AppSettings.SPEED_UNITS_KEY.equals(key)) {
			updateSummaryFromEntry(speedUnitsPref);
		} else if ("basic_show_advanced".equals(key)) {
			// Reads the new flag from the changed preferences, defaulting to false as
			// setupPreferences does.
			screen.setProEnabled(sharedPreferences.getBoolean(key, false));
		} else if (AppSettings.NOTIFICATION_THEME_KEY.equals(key)) {
			updateSummaryFromEntry(notificationThemePref);
		} else if (AppSettings.PARTS_KEY.equals(key)) {
			setAutodirSummary(partsPref, R.string.preference_summary_number_of_parts);
		}
	}
}
