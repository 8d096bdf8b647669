/*
 * Returns NotificationBuilder2 on API level 16 and above, and CompatNotificationBuilder on older
 * devices.
 */
package org.torbevex.android.downloader.core;

import android.content.Context;
import android.os.Build;

public class NotificationFactory {

	public static NotificationBuilder create(Context context) {
		return Build.VERSION.SDK_INT >= 16 ?
		new NotificationBuilder2(context)
				: new CompatNotificationBuilder(context);
	}
}
