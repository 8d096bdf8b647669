/*
 * On any broadcast it receives, starts the downloader, JustInService, RetryService, a
 * ManageItemService reschedule and MoveFileService. Unlike the boot receiver, it adds
 * JustInService and RetryService and leaves clipboard monitoring alone.
 */
package org.torbevex.android.downloader.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.torbevex.android.downloader.LoaderDroid;
import org.torbevex.android.downloader.services.JustInService;
import org.torbevex.android.downloader.services.ManageItemService;
import org.torbevex.android.downloader.services.MoveFileService;
import org.torbevex.android.downloader.services.RetryService;

public class WakeUpReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
        LoaderDroid.startDownloaderService(context);
		context.startService(new Intent(context, JustInService.class));
		context.startService(new Intent(context, RetryService.class));
		ManageItemService.startReschedule(context, true);
		context.startService(new Intent(context, MoveFileService.class));
	}
}
