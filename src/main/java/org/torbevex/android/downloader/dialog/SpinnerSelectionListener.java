/*
 * Reports the directory spinner's selection to the fragment's onDirectorySelected: a selected item
 * passes true with its position, and a cleared selection passes false with -1 as the position.
 */
package org.torbevex.android.downloader.dialog;

import android.view.View;
import android.widget.AdapterView;

class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {

	final AddDownloadFragment fragment;

	SpinnerSelectionListener(AddDownloadFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		fragment.onDirectorySelected(false, -1);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		fragment.onDirectorySelected(true, position);
	}

}
