/*
 * Directory picker dialog that subclasses complete by implementing onDirectoryChosen. The starting
 * path travels in the fragment arguments, which setPath must fill before the fragment is shown.
 * The layout is wrapped in a CoordinatorLayout so a Snackbar can sit inside the dialog. When
 * storage permission is missing, that Snackbar offers a permission request, and a granted result
 * hands the picker the starting path again.
 */
package org.torbevex.android.downloader.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;

import org.torbevex.android.commons.util.StoragePermissions;
import org.torbevex.android.compat.DialogCompat;
import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.views.DirectoryPicker;

public abstract class DirectoryPickerFragment extends DialogFragment {
	private static final String ARG_PATH = "path";
	/**
	 * PermissionRequestListener requests with code 10, the same value, so changing one means
	 * changing the other.
	 */
	private static final int REQUEST_WRITE_PERMISSION = 0xA;
	DirectoryPicker picker;

	/**
	 * Replaces any existing arguments. onCreateDialog and onRequestPermissionsResult both read the
	 * path back, so a fragment shown without this call has null arguments.
	 */
	public static void setPath(DirectoryPickerFragment f, String path) {
		Bundle args = new Bundle();
		args.putString(ARG_PATH, path);
		f.setArguments(args);
	}
	
	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle state) {
		String path = getArguments().getString(ARG_PATH);
		LayoutInflater i = LayoutInflater.from(getActivity());
		CoordinatorLayout layout = new CoordinatorLayout(getContext());
		View view = i.inflate(R.layout.d_select_directory, null);
		layout.addView(view);
		picker = new DirectoryPicker(getActivity(), layout, path);
		DialogCompat builder = DialogCompat.create(getActivity());
		builder.setTitle(R.string.select_dir_text);
		builder.setView(layout);
		builder.setPositiveButton(R.string.select_dir_dialog_button, new DirectoryConfirmListener(this));
		builder.setNegativeButton(R.string.cancel_dir_dialog_button, new DirectoryCancelListener(this));
		if (!StoragePermissions.hasStoragePermissions(getActivity()))
			Snackbar.make(layout, R.string.error_need_write_permission, Snackbar.LENGTH_INDEFINITE)
				.setAction(R.string.button_give_permission, new PermissionRequestListener(this))
				.show();
		return builder.build();
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Permission is rechecked directly instead of reading grantResults. Other request codes go
		// to the superclass.
		if ((requestCode == REQUEST_WRITE_PERMISSION) && StoragePermissions.hasStoragePermissions(getActivity()))
			picker.setPath(getArguments().getString(ARG_PATH));
		else
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	
	public abstract void onDirectoryChosen(String path);
}
