/*
 * For Jelly Bean and later, only the alpha call changes, to setImageAlpha; matrix handling is
 * inherited.
 */
package org.torbevex.android.commons.views.list.fastactions;

import android.annotation.TargetApi;
import android.os.Build;

public class NewCompatibilitySupport extends FullCompatibilitySupport {

	@Override
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void setImageAlpha(android.widget.ImageView imageView,
			int shiftAlpha) {
		imageView.setImageAlpha(shiftAlpha);
	}


}
