/*
 * Base for preference screens; it mirrors chosen keys from the default shared preferences into
 * SettingsAccess and formats titles and summaries. After registerListener, each change to a key in
 * booleanPrefKeys or stringPrefKeys is forwarded as a string, and unregisterListener stops this.
 * copyPrefsToEditor copies the same key sets into another editor in one pass. The bind methods
 * attach the checkbox and text-input listeners, which reach the context through this object.
 */
package org.torbevex.android.downloader.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;

import org.torbevex.android.commons.util.TimeOfDay;
import org.torbevex.android.downloader.R;

public class PreferenceHelper implements OnSharedPreferenceChangeListener {

	/**
	 * Keys held as booleans in shared preferences but passed on as "true" or "false" strings.
	 */
	private static final String[] booleanPrefKeys = new String[] {
		"sheduling_enabled",
		"sheduling_manage_wifi",
		"sheduling_manage_mobile_connectivity",
		"common_pref_ll_limit_speed_enabled",
		"user_agent_use_predefined",
		AppSettings.PREALLOCATE_KEY,
		AppSettings.ALLOW_SOUND_KEY,
		AppSettings.CLEAR_RECORD_KEY,
		AutodirSettings.ENABLE_KEY,
		"common_pref_ll_limit_number_of_files",
		"common_pref_ll_use_part_file",
		"auto_start_clipboard_monitoring",
		"common_pref_suspend_on_low_battery"
	};

	/**
	 * Keys read with getString, so each must hold a string value or SharedPreferences throws
	 * ClassCastException.
	 */
	private static final String[] stringPrefKeys = new String[] {
		AppSettings.SPEED_UNITS_KEY,
		AppSettings.RETRIES_KEY,
		AppSettings.RETRIES_TIMEPATTERN_KEY,
		AppSettings.SOCKET_TIMEOUT_KEY,
		"sheduling_end",
		"sheduling_start",
		"common_pref_ll_speed_limit",
		"common_pref_number_of_threads",
		"common_pref_ll_max_number_of_files",
		"user_agent_manual_value",
		"user_agent_predefined_value",
		AppSettings.NOTIFICATION_THEME_KEY,
		AppSettings.PARTS_KEY,
		AutodirSettings.OTHER_KEY,
		AutodirSettings.APPLICATION_KEY,
		AutodirSettings.AUDIO_KEY,
		AutodirSettings.IMAGE_KEY,
		AutodirSettings.TEXT_KEY,
		AutodirSettings.VIDEO_KEY
	};

	/**
	 * Keys absent from prefs are removed from the editor so the target holds no stale values; the
	 * caller still has to commit or apply the editor.
	 */
	public static void copyPrefsToEditor(SharedPreferences prefs, Editor editor) {
		for (String key : booleanPrefKeys) {
			// boolean values are stored as strings
			if (prefs.contains(key))
				editor.putString(key, Boolean.toString(prefs.getBoolean(key, false)));
			else
				editor.remove(key);
		}
		for (String key : stringPrefKeys) {
			String value = prefs.getString(key, null);
			if (value != null)
				editor.putString(key, value);
			else 
				editor.remove(key);
		}
	}

	protected Context context;

	public PreferenceHelper(Context context) {
		this.context = context;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// A boolean key is sent in its string form, so false and an absent value both become
		// "false".
		if (isKeyListed(key, booleanPrefKeys)) {
			SettingsAccess.putSetting(context, key, String.valueOf(sharedPreferences.getBoolean(key, false)));
		} else if (isKeyListed(key, stringPrefKeys)) {
			// getString returns null when the key was removed, and that null is passed on.
			SettingsAccess.putSetting(context, key, sharedPreferences.getString(key, null));
		}
	}

	/**
	 * Linear scan with equals; a null key matches nothing.
	 */
	private boolean isKeyListed(String key, String[] keys) {
		boolean result = false;
		for (String other : keys) {
			if (other.equals(key)) {
				result = true;
				break;
			}
		}
		return result;
	}

	public void registerListener() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		prefs.registerOnSharedPreferenceChangeListener(this);
	}

	public void unregisterListener() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		prefs.unregisterOnSharedPreferenceChangeListener(this);
	}

	protected void setTitleWithSuffix(Preference pref, int resource, TimeOfDay time) {
		pref.setTitle(context.getString(resource) + ' ' + time.format2(context));
	}

	/**
	 * Replaces the text from the title's first "(" through a closing ")" at its end with the
	 * current value. For example, "Threads (2)" with value 4 becomes "Threads (4)"; a title
	 * without a trailing parenthesis is unchanged.
	 */
	protected void updateTitleWithValue(ListPreference pref) {
		pref.setTitle(
				pref.getTitle().toString()
				.replaceAll("\\(.*?\\)$", "(" + pref.getValue() + ")")
				);
	}

	/**
	 * An absent key gives an empty summary.
	 */
	protected void setSummaryFromValue(Preference pref) {
		pref.setSummary(
				pref.getSharedPreferences().getString(pref.getKey(), "")
				);
	}

	protected void updateSummaryFromEntry(ListPreference pref) {
		pref.setSummary(pref.getEntry());
	}

	/**
	 * p1 follows the checkbox, and p2 gets the opposite state.
	 */
	protected void toggleEnabledByCheckbox(CheckBoxPreference checkbox, Preference p1, Preference p2) {
		boolean checked = checkbox.isChecked();
		p1.setEnabled(checked);
		p2.setEnabled(!checked);
	}

	protected void updateTitleWithEntry(ListPreference pref) {
		pref.setTitle(
				pref.getTitle().toString()
				.replaceAll("\\(.*?\\)$", "(" + pref.getEntry() + ")")
				);
	}

	/**
	 * Only a parenthesis holding digits is replaced: "Parts (3)" becomes "Parts (5)" for text 5,
	 * while a title ending in "(abc)" is left as is.
	 */
	protected void updateTitleWithText(EditTextPreference pref) {
		pref.setTitle(
				pref.getTitle().toString()
				.replaceAll("\\(\\d+\\)$", "(" + pref.getText() + ")")
				);
	}

	/**
	 * The stored string, or "" when absent, is the single format argument of the resource.
	 */
	protected void setSummaryWithResource(Preference pref, int resource) {
		pref.setSummary(
				context.getString(resource, 
						pref.getSharedPreferences().getString(pref.getKey(), "")));
	}

	/**
	 * An empty or "0" value shows the autodir_choice text; any other value is formatted into
	 * resource, for example "3" in the parts summary.
	 */
	protected void setAutodirSummary(Preference pref, int resource) {
		String val = pref.getSharedPreferences().getString(pref.getKey(), "");
		if ("".equals(val) || "0".equals(val)) {
			pref.setSummary(context.getString(R.string.autodir_choice));
		} else {
			pref.setSummary(context.getString(resource, val));
		}
	}

	/**
	 * Each call sets a new listener, replacing any earlier one on pref.
	 */
	protected void bindCheckBoxListener(CheckBoxPreference pref, ToggleCallback callback) {
		pref.setOnPreferenceChangeListener(new CheckBoxChangeListener(this, callback));
	}

	protected void bindClickListener(Preference pref, int inputType, ValueValidator validator) {
		pref.setOnPreferenceClickListener(new InputClickListener(this, inputType, validator));
	}
}
