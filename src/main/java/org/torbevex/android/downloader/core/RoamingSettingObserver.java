/*
 * Re-reads the monitor's state through refreshState on each change notification; the policy
 * argument only shapes a return value that goes unused here.
 */
package org.torbevex.android.downloader.core;

import android.database.ContentObserver;
import android.os.Handler;

import org.torbevex.android.downloader.data.NetworkPolicy;

class RoamingSettingObserver extends ContentObserver {

	final NetworkMonitor parent;

	RoamingSettingObserver(NetworkMonitor parent, Handler aHandler) {
		super(aHandler);
		this.parent = parent;
	}

	@Override
	public void onChange(boolean selfChange) {
		this.parent.refreshState(NetworkPolicy.ROAMING);
	}
}
