/*
 * Picks a NotificationBuilder by platform level: the Jelly Bean builder on API 16 and above,
 * otherwise the compat one.
 */
package org.torbevex.android.downloader.utils;

import android.content.Context;
import android.os.Build;

public class NotificationBuilderCompat {

	public static NotificationBuilder newInstance(Context context) {
		int sdk = Build.VERSION.SDK_INT;
		if (sdk >= Build.VERSION_CODES.JELLY_BEAN)
			return new JellyBeanNotificationBuilder(context);
		return new CompatNotificationBuilder(context);
	}
	
}
