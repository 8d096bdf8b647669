/*
 * Lets a ToggleCallback decide a checkbox change. If confirmChange accepts the new state, the
 * checkbox stores it; otherwise applyValue is called and returning false rejects the change.
 */
package org.torbevex.android.downloader.settings;

import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;

class CheckBoxChangeListener implements OnPreferenceChangeListener {

	final PreferenceHelper owner;
	final ToggleCallback callback;

	CheckBoxChangeListener(PreferenceHelper owner, ToggleCallback callback) {
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {

		boolean nextState = (Boolean)newValue;
		if (callback.confirmChange(nextState)) {
			return true;
		}
		callback.applyValue(nextState);
		return false;
	}
}
