/*
 * Each broadcast gets a fresh AddLoadingFilter that handles the intent, so no state outlives one
 * onReceive call.
 */
package org.torbevex.android.downloader.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AddLoadingReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		final AddLoadingFilter filter = new AddLoadingFilter(this);
		filter.handleIntent(context, intent);
	}
	
}
