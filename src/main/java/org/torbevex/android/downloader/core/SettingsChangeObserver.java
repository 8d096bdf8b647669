/*
 * Hands ConcurrencyLimiter one reusable set on each settings change and clears it afterwards, so
 * every applySettings call starts from an empty set.
 */
package org.torbevex.android.downloader.core;

import android.database.ContentObserver;
import android.os.Handler;

import java.util.LinkedHashSet;

class SettingsChangeObserver extends ContentObserver {
	final ConcurrencyLimiter parent;
	private LinkedHashSet changedKeys = new LinkedHashSet();

	SettingsChangeObserver(ConcurrencyLimiter parent, Handler aHandler) {
		super(aHandler);
		this.parent = parent;
	}

	@Override
	public void onChange(boolean selfChange) {
		parent.applySettings(changedKeys);
		changedKeys.clear();
	}
}
