/*
 * Saves the dialog's text under the preference's key when it passes the validator; when it fails,
 * shows a toast and keeps the old value.
 */
package org.torbevex.android.downloader.settings;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.preference.Preference;
import android.widget.EditText;
import android.widget.Toast;

import org.torbevex.android.downloader.R;

class InputOkListener implements OnClickListener {

	final InputClickListener owner;
	final EditText editText;
	final Preference preference;

	InputOkListener(InputClickListener owner, EditText editText, Preference preference) {
		this.owner = owner;
		this.editText = editText;
		this.preference = preference;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String newValue = editText.getText().toString();
		// A null validator accepts any text, including an empty string.
		if (owner.validator != null && !owner.validator.validate(newValue)) {
			// Duration 1 is Toast.LENGTH_LONG.
			Toast.makeText(owner.owner.context, R.string.wrong_value_toast, 1).show();
		} else {
			// commit writes synchronously and fires the registered change listeners, such as
			// PreferenceHelper's mirroring.
			preference.getEditor().putString(preference.getKey(), newValue).commit();
		}
	}
}
