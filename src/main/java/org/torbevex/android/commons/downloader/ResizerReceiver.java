package org.torbevex.android.commons.downloader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * forwards broadcasts carrying the resizer_initial_url extra to a service with the same action and data.
 * 
 */
public class ResizerReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!intent.hasExtra("resizer_initial_url")) {
			return;
		}
		Intent i = new Intent(intent.getAction(), intent.getData());

		i.putExtras(intent.getExtras());

		context.startService(i);
	}

}
