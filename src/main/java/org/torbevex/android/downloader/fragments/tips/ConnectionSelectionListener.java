/*
 * Saves each selection from the allowed-connection spinner into the default shared preferences
 * under common_pref_allowed_connection, as a 1-based position string, and writes the default when
 * nothing is selected.
 */
package org.torbevex.android.downloader.fragments.tips;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;

class ConnectionSelectionListener implements AdapterView.OnItemSelectedListener {
	final ConnectionSpinnerFragment fragment;
	
	ConnectionSelectionListener(ConnectionSpinnerFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		
		// Adding one maps spinner position 0 to "1" and position 2 to "3", the form
		// ConnectionSpinnerFragment turns back into a position.
		String key = String.valueOf(position + 1);
		
		PreferenceManager.getDefaultSharedPreferences(fragment.getActivity())
			.edit()
			.putString("common_pref_allowed_connection", key)
			.commit();
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		// With no selection the stored value falls back to "1", the same default
		// ConnectionSpinnerFragment uses when the preference is absent.
		PreferenceManager.getDefaultSharedPreferences(fragment.getActivity())
			.edit()
			.putString(
					"common_pref_allowed_connection",
					"1"
			)
			.commit();
	}

}
