/*
 * Gives six default folder paths built from the external storage root plus fixed folder names; the
 * first two entries are the same Download folder.
 */
package org.torbevex.android.downloader.settings;

import android.os.Environment;

public class DonutDirectories {
	public static String[] getDefaultDirectories() {
		return new String[] {
				Environment.getExternalStorageDirectory().getAbsolutePath()+"/Download",
				Environment.getExternalStorageDirectory().getAbsolutePath()+"/Download",
				Environment.getExternalStorageDirectory().getAbsolutePath()+"/Music",
				Environment.getExternalStorageDirectory().getAbsolutePath()+"/Photo",
				Environment.getExternalStorageDirectory().getAbsolutePath()+"/Books",
				Environment.getExternalStorageDirectory().getAbsolutePath()+"/Movies"
		};
	}
}
