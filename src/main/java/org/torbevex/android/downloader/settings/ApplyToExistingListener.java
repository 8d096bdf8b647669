/*
 * When the allowed-connection preference changes, shows an OK/cancel dialog asking whether to
 * apply the change to existing items; OK hands off to ApplyConfirmListener.
 */
package org.torbevex.android.downloader.settings;

import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;

import org.torbevex.android.compat.DialogCompat;
import org.torbevex.android.downloader.R;

class ApplyToExistingListener implements OnPreferenceChangeListener {

	final BasicPreferences owner;

	ApplyToExistingListener(BasicPreferences owner) {
		this.owner = owner;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {

		DialogCompat dialogCompat = DialogCompat.create(owner.context);

		dialogCompat.setTitle(R.string.apply_to_existing_title);
		dialogCompat.setMessage(R.string.apply_to_existing_text);
		dialogCompat.setNegativeButton(android.R.string.cancel, null);
		dialogCompat.setPositiveButton(android.R.string.ok, new ApplyConfirmListener(this));
		dialogCompat.build().show();

		// Returning true stores the new value at once, whichever button is pressed later; cancel
		// only closes the dialog.
		return true;
	}
}
