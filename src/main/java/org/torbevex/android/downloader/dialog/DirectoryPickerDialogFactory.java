/*
 * Builds a plain directory-picker dialog around an inflated layout. The positive button reports
 * the picker's path through DirectoryCallback, and the negative button only dismisses.
 */
package org.torbevex.android.downloader.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import org.torbevex.android.compat.DialogCompat;
import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.views.DirectoryPicker;

public class DirectoryPickerDialogFactory {
	public static Dialog createDirectoryDialog(Context context, String path, DirectoryCallback listener) {
		LayoutInflater i = LayoutInflater.from(context);
		View view = i.inflate(R.layout.d_select_directory, null);
		// Unlike DirectoryPickerFragment, the picker sits directly on the inflated view and no
		// storage-permission prompt is shown.
		DirectoryPicker picker = new DirectoryPicker(context, view, path);
		DialogCompat builder = DialogCompat.create(context);
		builder.setTitle(R.string.select_dir_text);
		builder.setView(view);
		builder.setPositiveButton(R.string.select_dir_dialog_button, new DirectorySelectListener(listener, picker));
		builder.setNegativeButton(R.string.cancel_dir_dialog_button, new DismissListener());
		return builder.build();
	}
}
