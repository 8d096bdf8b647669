/*
 * Restarts background work after boot: the downloader service, a ManageItemService reschedule,
 * MoveFileService and, if allowed, clipboard monitoring. The intent's action is not checked, so
 * any broadcast delivered here does the same.
 */
package org.torbevex.android.downloader.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.torbevex.android.downloader.LoaderDroid;
import org.torbevex.android.downloader.Logger;
import org.torbevex.android.downloader.services.ClipboardMonitorController;
import org.torbevex.android.downloader.services.ManageItemService;
import org.torbevex.android.downloader.services.MoveFileService;
import org.torbevex.android.downloader.settings.ClipboardMonitoringSettings;

public class OnBootReceiver extends BroadcastReceiver {

	private static final String TAG = "OnBootReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.trace(TAG, "BOOT_COMPLETED, starting Services");
		// start main downloader service
		LoaderDroid.startDownloaderService(context);
		ManageItemService.startReschedule(context, true);
		// start move file service
		context.startService(new Intent(context, MoveFileService.class));
		// Start clipboard monitoring service
        if (ClipboardMonitoringSettings.isClipboardMonitoringEnabled(context)
                && ClipboardMonitorController.isSupported()) {
            // Reached only when the setting is on and monitoring is supported. The setting is
            // checked first, so isSupported is not asked when it is off.
            ClipboardMonitorController.startMonitoring(context);
        }
	}

}
