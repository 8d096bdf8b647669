/*
 * Shows the allowed-connection spinner inside a layout chosen by the caller and keeps it in step
 * with the stored preference: the saved choice is restored when the view is created, and later
 * changes are written back by ConnectionSelectionListener.
 */
package org.torbevex.android.downloader.fragments.tips;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import org.torbevex.android.downloader.R;

public class ConnectionSpinnerFragment extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout comes from the "layoutId" argument, so the fragment must be created with
		// arguments that hold it.
		return inflater.inflate(
				getArguments().getInt("layoutId"),
				container,
				false
		);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Spinner spinner = (Spinner) view.findViewById(R.id.allowed_connection_spinner);
		
		String savedValue = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(
				"common_pref_allowed_connection",
				"1"
		);
		
		// stored values are 1-based, spinner positions are 0-based
		spinner.setSelection(Integer.parseInt(savedValue) - 1);
		// The listener is attached only after the saved position has been applied to the spinner.
		spinner.setOnItemSelectedListener(new ConnectionSelectionListener(this));
	}
}
