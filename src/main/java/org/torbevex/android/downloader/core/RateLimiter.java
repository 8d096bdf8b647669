/*
 * Caps how many requests may start in each one-second wall-clock window while the speed-limit
 * setting is on. waitForSlot counts a request in the current window, or sleeps until the window
 * ends and tries again. The first caller that finds the window expired resets it. Settings are
 * read at construction and reloaded by SettingsObserver when either speed-limit URI changes, until
 * stopObserving is called.
 */
package org.torbevex.android.downloader.core;

import android.content.Context;
import android.database.ContentObserver;

import org.torbevex.android.downloader.settings.DownloadSettings;

public class RateLimiter {

    private Context context;
    private volatile boolean enabled = false;
    /**
     * Number of requests allowed per window, taken from DownloadSettings.getSpeedLimit.
     */
    private volatile int maxRequests = 100;
    private volatile int requestCount = 0;
    private volatile long windowEnd = 0;
    private ContentObserver observer;

    public RateLimiter(Context context) {
        this.context = context;
        observer = new SettingsObserver(this, null);
        reloadSettings();
        context.getContentResolver().registerContentObserver(DownloadSettings.SPEED_LIMIT_ENABLED_URI, false, observer);
        context.getContentResolver().registerContentObserver(DownloadSettings.SPEED_LIMIT_URI, false, observer);
    }

    final void reloadSettings() {
        enabled = DownloadSettings.isSpeedLimitEnabled(context);
        maxRequests = DownloadSettings.getSpeedLimit(context);
    }

    public void stopObserving() {
        context.getContentResolver().unregisterContentObserver(observer);
    }

    private void sleepFor(long time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
    }

    private void resetWindow(long currentTimeMillis) {
        // Checked outside and again inside the lock, so only one thread resets the counter when
        // several see an expired window.
        if (windowEnd < currentTimeMillis) {
            synchronized (this) {
                if (windowEnd < currentTimeMillis) {
                    requestCount = 0;
                    // Rounds up to the next whole second: at 12345 ms the window ends at 13000.
                    windowEnd = (currentTimeMillis / 1000 + 1) * 1000;
                }
            }
        }
    }

    public void waitForSlot(int attemptId) {
        // After 150 retries the caller proceeds without a slot; each retry is a recursive call.
        if (!enabled || attemptId > 150) {
            // disabled or too much attempts - give up
            return;
        }
        long now = System.currentTimeMillis();
        resetWindow(now);
        boolean needSleep = false;
        long sleepTime = 0;
        synchronized (this) {
            if (requestCount + 1 > maxRequests) {
                // yes, it can change
                needSleep = true;
                // The remaining time is recomputed under the lock and may be zero or negative, in
                // which case the retry happens without sleeping.
                sleepTime = windowEnd - System.currentTimeMillis();
            } else {
                requestCount++;
            }
        }
        if (needSleep) {
            if (sleepTime > 0) {
                sleepFor(sleepTime);
            }
            waitForSlot(attemptId + 1);
        }
    }
}
