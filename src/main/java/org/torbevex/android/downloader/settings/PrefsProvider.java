/*
 * Returns the app's shared preferences file in a form that can be read across processes.
 */
package org.torbevex.android.downloader.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefsProvider {

	public static SharedPreferences getAppPreferences(Context context) {

		// From Honeycomb on, this opens the file named after the package plus "_preferences",
		// which is the file the default preferences use, with MODE_MULTI_PROCESS so that reads see
		// writes from other processes.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) { // Honeycomb
			return context.getSharedPreferences(context.getPackageName() + "_preferences", 
					Context.MODE_MULTI_PROCESS);
		} else {
			return PreferenceManager.getDefaultSharedPreferences(context);
		}
	}

}
