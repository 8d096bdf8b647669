/*
 * Throttles packet handling to a per-second packet budget read from settings. A content observer
 * re-reads the enabled flag and the limit whenever either setting changes, and onDestroy removes
 * it. Callers invoke handleNewPacket for each packet, which counts packets in the current
 * wall-clock second and blocks the calling thread until the next second once the budget is used
 * up.
 */
package org.torbevex.android.downloader.utils;

import android.content.Context;
import android.database.ContentObserver;

import org.torbevex.android.downloader.settings.LDSettings;

public class SpeedLimitHelper {
	private Context mContext;
	private ContentObserver mSettingChangeObserter;
	private volatile boolean mEnabled = false;
	
	private volatile int mMaxAllowedPacketsPerSecond = 100;
	private volatile int mCurrSecondPackets = 0;
	private volatile long mSecondEnd = 0; // on first call this will always be before current time
	
	
	public SpeedLimitHelper(Context context) {
		mContext = context;
		mSettingChangeObserter = new ContentObserver(null) {
			@Override
			public void onChange(boolean selfChange) {
				updateSettings();
			}
		};
		updateSettings();
		context.getContentResolver().registerContentObserver(LDSettings.LoadingLogic.CONTENT_URI_SPEED_LIMIT_ENABLED, false, mSettingChangeObserter);
		context.getContentResolver().registerContentObserver(LDSettings.LoadingLogic.CONTENT_URI_SPEED_LIMIT_VALUE, false, mSettingChangeObserter);
	}

	private void updateSettings() {
		mEnabled = LDSettings.LoadingLogic.isSpeedLimitEnabled(mContext);
		mMaxAllowedPacketsPerSecond = LDSettings.LoadingLogic.getSpeedLimitInPackets(mContext);
	}
	
	public void onDestroy() {
		mContext.getContentResolver().unregisterContentObserver(mSettingChangeObserter);
	}
	
	/**
	 * callNumber counts retries of one packet; past 150 the packet passes uncounted, which bounds
	 * the recursion. The unlocked test is repeated under the lock because another thread may have
	 * changed the counters in between.
	 */
	public void handleNewPacket(int callNumber) {
		if (!mEnabled || callNumber > 150)
			return;
		long currTime = System.currentTimeMillis();
		checkNewSecond(currTime);
		if (mCurrSecondPackets + 1 > mMaxAllowedPacketsPerSecond) {
			boolean needToSleep = false;
			long toSleep = 0;
			synchronized (this) {
				if (mCurrSecondPackets + 1 > mMaxAllowedPacketsPerSecond) {
					needToSleep = true;
					toSleep = mSecondEnd - System.currentTimeMillis();
				}
			}
			if (needToSleep) {
				if (toSleep > 0) {
					sleep(toSleep);
				}
				// The retry calls checkNewSecond again, so after the sleep a new second usually
				// starts with a reset count.
				handleNewPacket(callNumber + 1);
			} else {
				synchronized (this) { mCurrSecondPackets++; }
			}
		} else
			synchronized (this) { mCurrSecondPackets++; }
	}

	/**
	 * Window ends align to whole seconds of the clock: at 12345 ms the window ends at 13000 ms.
	 * The second test under the lock ensures that only one thread resets the count.
	 */
	private void checkNewSecond(long currTime) {
		if (mSecondEnd < currTime) {
			synchronized (this) {
				if (mSecondEnd < currTime) {
					mCurrSecondPackets = 0;
					mSecondEnd = (currTime / 1000 + 1) * 1000;
				}
			}
		}
	}

	private void sleep(long time) {
		try {
			Thread.sleep(time);
		} catch (InterruptedException e) {
			// Restores the interrupt flag; the caller then retries at once without completing the
			// sleep.
			Thread.currentThread().interrupt();
		}
	}
	
}
