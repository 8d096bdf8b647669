/*
 * Forwards every connectivity broadcast to NetworkMonitor.refreshState so the monitor's cached
 * flags follow the network; the returned allowed flag is ignored.
 */
package org.torbevex.android.downloader.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.torbevex.android.downloader.data.NetworkPolicy;

class ConnectivityReceiver extends BroadcastReceiver {

	final NetworkMonitor parent;

	ConnectivityReceiver(NetworkMonitor parent) {
		this.parent = parent;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		this.parent.refreshState(NetworkPolicy.ROAMING);
	}
}
