/*
 * Tools-list entry that opens the import picker dialog, starting at a fixed download folder path.
 */
package org.torbevex.android.downloader.dialog;

import android.support.v4.app.FragmentActivity;

final class ImportLoadingsTool extends PrefValue {
	ImportLoadingsTool(int value, int keyIndex, int sortOrder) {
		super(value, keyIndex, sortOrder);
	}

	@Override
	public void apply(FragmentActivity activity) {
		ImportLoadingsDialog d = new ImportLoadingsDialog();
		DirectoryPickerFragment.setPath(d, "/sdcard/Download");
		// commit() throws IllegalStateException if the activity state has already been saved.
		activity.getSupportFragmentManager()
			.beginTransaction()
			.add(d, "import_loadings")
			.commit();
	}
}
