/*
 * Builds the six default autodir paths from the platform's public directories, for Froyo and
 * later.
 */
package org.torbevex.android.downloader.settings;

import android.os.Environment;

public class StandardDirectories {
	
	public static String[] getStandardDirs() {
		// Order matches AutodirSettings.KEYS; the text entry is the storage root plus "/Books", as
		// in LegacyDirectories.
		return new String[] {
				Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath(),
				Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath(),
				Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC ).getAbsolutePath(),
				Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES ).getAbsolutePath(),
				Environment.getExternalStorageDirectory().getAbsolutePath() + "/Books",
				Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES ).getAbsolutePath()
		};
	}

}
