/*
 * Checks whether the external storage read and write permissions are granted, and builds a dialog
 * offering to resume downloads without them. The positive button resumes all downloads through
 * ResumeAllClickListener, and the negative one requeues only the given item through
 * CancelResumeClickListener; both then run onDone.
 */
package org.torbevex.android.commons.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;

import org.torbevex.android.compat.DialogCompat;
import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.data.DownloadInfo;

@TargetApi(16)
public class StoragePermissions {

	/**
	 * The read permission joins the request list only from API 23, where runtime permission
	 * requests apply.
	 */
	public static final String[] STORAGE_PERMISSIONS = android.os.Build.VERSION.SDK_INT >= 23
			? new String[] {
					"android.permission.READ_EXTERNAL_STORAGE",
					"android.permission.WRITE_EXTERNAL_STORAGE" }
			: new String[] {
					"android.permission.WRITE_EXTERNAL_STORAGE"
	            };

	public static boolean hasStoragePermissions(Context context) {
		boolean result = true;
		// The read permission is checked only from API 16, and the result is true only when every
		// checked permission is granted.
		if (android.os.Build.VERSION.SDK_INT >= 16) {
            result = result && ContextCompat.checkSelfPermission(context, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
        }
        result = result && ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
		return result;
	}

    public static void showResumeDialog(@NonNull Context context, @Nullable DownloadInfo item, @Nullable Runnable onDone) {
        DialogCompat dialog = DialogCompat.create(context);
        dialog.setMessage(R.string.resume_all_without_permission);
        dialog.setPositiveButton(R.string.menu_resume, new ResumeAllClickListener(context, onDone));
        dialog.setNegativeButton(android.R.string.no, new CancelResumeClickListener(item, context, onDone));
        dialog.build().show();
    }

}
