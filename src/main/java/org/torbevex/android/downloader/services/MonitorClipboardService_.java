/*
 * Fills the fields of MonitorClipboardService: the notification, power and clipboard managers and
 * a shared data access object. It also offers an intent builder for starting the service.
 */
package org.torbevex.android.downloader.services;

import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.PowerManager;

import org.torbevex.android.downloader.data.SingletonLoadDataAccess;

/**
 * The android.content ClipboardManager used here exists from API level 11.
 */
@TargetApi(11)
public final class MonitorClipboardService_ extends MonitorClipboardService {


	public static ClipboardMonitorIntentBuilder intentBuilder(Context context) {
		return new ClipboardMonitorIntentBuilder(context);
	}

	// Looks up the system services and the shared data access
	private void init_() {
		notificationManager = ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE));
		powerManager = ((PowerManager) getSystemService(Context.POWER_SERVICE));
		clipboardManager = ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE));
		dataRepository = SingletonLoadDataAccess.create(this);
	}

	@Override
	public void onCreate() {
		// Fields are filled before super.onCreate, so the parent's startup code already sees them.
		init_();
		super.onCreate();
	}

}
