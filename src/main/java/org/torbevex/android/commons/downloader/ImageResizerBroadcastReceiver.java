/*
 * Relays broadcasts that carry the initial-URL extra by starting a service with the same action,
 * data and extras; it ignores any other broadcast.
 */
package org.torbevex.android.commons.downloader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ImageResizerBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.hasExtra(ImageResizerService.INITIAL_URL_EXTRA)) {
			Intent resultAction = new Intent(intent.getAction(), intent.getData());
			resultAction.putExtras(intent.getExtras());
			context.startService(resultAction);
		}
	}
}
