/*
 * Turns a copy of the download form into a static sample. After LinkTextFragment inflates the
 * layout and makes its links clickable, this code hides the progress and error views, makes the
 * form fields unfocusable and fills two spinners with one fixed entry each.
 */
package org.torbevex.android.downloader.fragments.tips;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import org.torbevex.android.downloader.R;

public class DirSpinnerFragment extends LinkTextFragment {
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// Progress indicators and the error panel are hidden so the sample shows a form at rest.
		view.findViewById(R.id.name_suggestions_progress).setVisibility(View.GONE);
		view.findViewById(R.id.checking_progress).setVisibility(View.GONE);
		view.findViewById(R.id.error_panel).setVisibility(View.GONE);
		
		// These fields cannot take focus, so the sample does not react like a live form.
		view.findViewById(R.id.url_edit).setFocusable(false);
		view.findViewById(R.id.name_spinner).setFocusable(false);
		view.findViewById(R.id.dir_edit).setFocusable(false);
		view.findViewById(R.id.allowed_connection_spinner).setFocusable(false);
		
		// Each spinner gets its own one-item list: the directory spinner shows only the dir_label
		// text and the example spinner only autodir_choice.
		List<String> list = new ArrayList<String>();
		list.add(getString(R.string.dir_label));
		Spinner spinner = (Spinner) view.findViewById(R.id.dir_edit);
		spinner.setAdapter(new ArrayAdapter<String>(
				getActivity(),
				android.R.layout.simple_spinner_item,
				android.R.id.text1,
				list
		));
		
		list = new ArrayList<String>();
		list.add(getString(R.string.autodir_choice));
		spinner = (Spinner) view.findViewById(R.id.autoselect_example);
		spinner.setAdapter(new ArrayAdapter<String>(
				getActivity(),
				android.R.layout.simple_spinner_item,
				android.R.id.text1,
				list
		));
	}
}
