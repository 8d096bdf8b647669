/*
 * Builds the six default autodir paths under the external storage root, for platforms before
 * Froyo.
 */
package org.torbevex.android.downloader.settings;

import android.os.Environment;

public class LegacyDirectories {

	public static String[] getLegacyDirs() {
		// Order must match AutodirSettings.KEYS: other and application both use Download, followed
		// by audio, image, text and video.
		return new String[] {
				Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download",
				Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download",
				Environment.getExternalStorageDirectory().getAbsolutePath() + "/Music",
				Environment.getExternalStorageDirectory().getAbsolutePath() + "/Photo",
				Environment.getExternalStorageDirectory().getAbsolutePath() + "/Books",
				Environment.getExternalStorageDirectory().getAbsolutePath() + "/Movies"
		};
	}
}
