/*
 * Gives six default folder paths, the same order as DonutDirectories, using the public-directory
 * lookup of Environment. The Books entry is instead built from the external storage root, and the
 * first two entries are both the downloads folder.
 */
package org.torbevex.android.downloader.settings;

import android.os.Environment;

public class FroyoDirectories {
	public static String[] getDefaultDirectories() {
		return new String[] {
				Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath(),
				Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath(),
				Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath(),
				Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath(),
				Environment.getExternalStorageDirectory().getAbsolutePath()+"/Books",
				Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsolutePath()
		};
	}
}
