/*
 * Opens a text-input dialog when a preference is clicked, prefilled with the stored string and
 * limited to the given input type. OK passes the text to InputOkListener, which validates and
 * saves it.
 */
package org.torbevex.android.downloader.settings;

import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.widget.EditText;

import org.torbevex.android.compat.DialogCompat;
import org.torbevex.android.downloader.views.CleanableEditText;

class InputClickListener implements OnPreferenceClickListener {

	final PreferenceHelper owner;
	final int inputType;
	final ValueValidator validator;

	InputClickListener(PreferenceHelper owner, int inputType, ValueValidator validator) {
		this.owner = owner;
		this.inputType = inputType;
		this.validator = validator;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {

		DialogCompat dialogCompat = DialogCompat.create(owner.context);

		CleanableEditText editTextWrapper = new CleanableEditText(owner.context);
		EditText editText = editTextWrapper.getEditText();
		editText.setInputType(inputType);
		// A key with no stored value starts the field empty.
		editText.setText(
				preference.getSharedPreferences().getString(preference.getKey(), "")
				);

		dialogCompat.setTitle(preference.getTitle());
		dialogCompat.setView(editTextWrapper);
		dialogCompat.setPositiveButton(android.R.string.ok, new InputOkListener(this, editText, preference));
		// The dialog has no negative button; closing it without pressing OK leaves the value
		// unchanged.
		dialogCompat.build().show();

		// Returning true marks the click as handled.
		return true;
	}
}
