/*
 * Chooses the CompatibilitySupport implementation from the running SDK level. Each
 * FastActionsViewWrapper asks it for one in its constructor.
 */
package org.torbevex.android.commons.views.list.fastactions;

import android.os.Build;

public class CompatibilitySupportFactory {

	@SuppressWarnings("deprecation")
	public static CompatibilitySupport newInstance() {
		// Below Froyo gets the old variant and Jelly Bean or later gets the new one. Every level
		// in between falls through to the full variant.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			return new OldCompatibilitySupport();
		} else if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN) {
			return new NewCompatibilitySupport();
		} else {
			return new FullCompatibilitySupport();
		}
	}

}
