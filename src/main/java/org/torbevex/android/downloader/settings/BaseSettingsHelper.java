/*
 * Mirrors the settings screen's preferences into SettingsAccess and gives subclasses helpers that
 * rewrite titles and summaries and attach validating editors. Register the helper as a listener in
 * onResume and unregister it in onPause. While registered, each change to a key in the two key
 * lists is passed to SettingsAccess.putSetting as a string. copy does the same mirroring in bulk,
 * from a SharedPreferences source into another editor. Subclasses call the protected helpers while
 * they build their screen.
 */
package org.torbevex.android.downloader.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.Toast;

import org.torbevex.android.commons.utils.HourMinute;
import org.torbevex.android.compat.AlertDialogBuilderCompat;
import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.views.CleanableEditText;

public class BaseSettingsHelper implements SharedPreferences.OnSharedPreferenceChangeListener {
	/**
	 * Keys whose values are stored as booleans; copy and onSharedPreferenceChanged turn each one
	 * into the text "true" or "false".
	 */
	private static final String[] BOOLEAN_KEYS = new String[] {
			"sheduling_enabled",
			"sheduling_manage_wifi",
			"sheduling_manage_mobile_connectivity",
			"common_pref_ll_limit_speed_enabled",
			"user_agent_use_predefined",
			"common_pref_preallocate_file",
			"common_pref_allow_sound",
			"common_pref_clear_record_on_complete",
			"common_pref_enable_autodir",
			"common_pref_ll_limit_number_of_files",
			"common_pref_ll_use_part_file"
			};
	/**
	 * Keys whose values are already stored as strings and are passed on unchanged.
	 */
	private static final String[] STRING_KEYS = new String[] {
			"common_pref_speed_units",
			"common_pref_number_of_retries",
			"common_pref_retries_timepattern",
			"common_pref_socket_timeout",
			"sheduling_end",
			"sheduling_start",
			"common_pref_ll_speed_limit",
			"common_pref_number_of_threads",
			"common_pref_ll_max_number_of_files",
			"user_agent_manual_value",
			"user_agent_predefined_value",
			"common_pref_notification_theme",
			"common_pref_number_of_parts",
			"common_pref_autodir_other",
			"common_pref_autodir_application",
			"common_pref_autodir_audio",
			"common_pref_autodir_image",
			"common_pref_autodir_text",
			"common_pref_autodir_video"
			};
	protected Context mContext;
	
	public static interface BooleanValidator {
		boolean isValid(final boolean value);
		void onInvalidValue(final boolean value);
	}
	public static interface Validator {
		boolean isValid(final String value);
	}
	
	/**
	 * Both loops remove the target key whenever the source has no value for it, so keys absent
	 * from the source do not keep old values in the target. A stored boolean false becomes
	 * "false", not a removal. The caller must still commit or apply the editor.
	 */
	public static void copy(final SharedPreferences source, SharedPreferences.Editor target) {
		for(final String key : BOOLEAN_KEYS) {
			if(source.contains(key)) {
				target.putString(key, Boolean.toString(source.getBoolean(key, false)));
			} else {
				target.remove(key);
			}
		}
		for(final String key : STRING_KEYS) {
			final String value = source.getString(key, null);
			if(value != null) target.putString(key, value);
			else target.remove(key);
		}
	}
	
	public BaseSettingsHelper(final Context ctx) {
		mContext = ctx;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// Keys in neither list are ignored here; subclasses handle those themselves after calling
		// this method.
		if(oneOf(key, BOOLEAN_KEYS)) {
			SettingsAccess.putSetting(mContext, key, String.valueOf(sharedPreferences.getBoolean(key, false)));
		} else if (oneOf(key, STRING_KEYS)) {
			SettingsAccess.putSetting(mContext, key, sharedPreferences.getString(key, null));
		}
	}

	/**
	 * A linear scan with equals; a null key matches nothing and gives false.
	 */
	private boolean oneOf(String key, String[] keys) {
		boolean result = false;
		for(final String k : keys) {
			if(k.equals(key)) {
				result = true;
				break;
			}
		}
		return result;
	}
	
	/**
	 * Listening starts only here, so this must pair with onPause to stop callbacks once the screen
	 * is no longer shown.
	 */
	public void onResume() {
		PreferenceManager.getDefaultSharedPreferences(mContext).registerOnSharedPreferenceChangeListener(this);
	}
	
	public void onPause() {
		PreferenceManager.getDefaultSharedPreferences(mContext).unregisterOnSharedPreferenceChangeListener(this);
	}
	
	protected void updateTitleWithTime(Preference preference, int titleResId,
			HourMinute hm) {
		preference.setTitle(mContext.getString(titleResId) + " " + hm.toLocaleString(mContext));
	}
	protected void updateTitleWithValue(ListPreference item) {
		// Replaces a trailing parenthesised part of the title with the raw value, e.g. "Threads
		// (4)" with value 8 becomes "Threads (8)". The match starts at the first "(", so "Size (a)
		// (b)" becomes "Size (x)". A title with no trailing ")" is left as it is.
		item.setTitle(item.getTitle().toString().replaceAll("\\(.*?\\)$", "("+item.getValue()+")"));
	}
	protected void updateSummary(Preference pref) {
		pref.setSummary(pref.getSharedPreferences().getString(pref.getKey(), ""));
	}
	
	protected void updateSummary(ListPreference pref) {
		// Uses the entry (the displayed label) rather than the stored value.
		pref.setSummary(pref.getEntry());
	}
	
	protected void updateDependency(CheckBoxPreference checkBox, Preference trueDependency, Preference falseDependency) {
		final boolean checked = checkBox.isChecked();
		trueDependency.setEnabled(checked);
		falseDependency.setEnabled(!checked);
	}
	
	protected void updateTitleWithEntry(ListPreference item) {
		item.setTitle(item.getTitle().toString().replaceAll("\\(.*?\\)$", "("+item.getEntry()+")"));
	}
	
	protected void updateTitleWithNumbers(EditTextPreference pref) {
		// Only digits inside the parentheses match, so "Parts (3)" with text 5 becomes "Parts
		// (5)". If the text set is not numeric, later calls no longer find a match and the title
		// stays fixed.
		pref.setTitle(pref.getTitle().toString().replaceAll("\\(\\d+\\)$", "("+pref.getText()+")"));
	}
	
	protected void updateSummary(Preference pref, int summaryResourceId) {
		// The stored string, or "" when absent, is passed as the format argument of the summary
		// resource.
		pref.setSummary(mContext.getString(summaryResourceId, pref.getSharedPreferences().getString(pref.getKey(), "")));
	}
	
	/**
	 * The validator must be non-null. Returning false rejects the toggle, so the checkbox neither
	 * changes nor saves, and onInvalidValue is told which value was refused.
	 */
	protected void initEditor(CheckBoxPreference pref, final BooleanValidator validator) {
		pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				final boolean value = (Boolean) newValue;
				boolean result = true;
				if(validator.isValid(value) == false) {
					result = false;
					validator.onInvalidValue(value);
				}
				return result;
			}
		});
	}
	
	/**
	 * A click opens a dialog prefilled with the stored string and saves the edited text on OK. A
	 * null validator accepts any text. Rejected text is not stored, and a toast is shown instead.
	 */
	protected void initEditor(final Preference pref, final int inputType, final Validator validator) {
		pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				final AlertDialogBuilderCompat builder = AlertDialogBuilderCompat.newInstance(mContext);
				final CleanableEditText cleanableEditText = new CleanableEditText(mContext);
				final EditText textView = cleanableEditText.getEditText();
				textView.setInputType(inputType);
				textView.setText(pref.getSharedPreferences().getString(pref.getKey(), ""));
				builder.setTitle(pref.getTitle());
				builder.setView(cleanableEditText);
				builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						final String value = textView.getText().toString();
						if(validator == null || validator.isValid(value)) {
							// commit writes at once, which fires onSharedPreferenceChanged while
							// the listener is registered, so summaries and SettingsAccess follow
							// the new value.
							pref.getEditor().putString(pref.getKey(), value).commit();
						} else {
							Toast.makeText(mContext, R.string.wrong_value_toast, Toast.LENGTH_LONG).show();
						}
					}
					
				});
				builder.create().show();;
				// Returning true marks the click as handled by this dialog.
				return true;
			}
			
		});
	}
}
