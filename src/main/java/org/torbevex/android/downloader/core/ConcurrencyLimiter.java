/*
 * Caps how many distinct part sets the registered loading tasks may occupy at once, following the
 * limit settings read through DownloadSettings. Tasks enter and leave the count through
 * registerItem and unregisterItem. canAddItem and hasCapacity compare the number of distinct
 * getParts() values with maxCount. A SettingsChangeObserver re-reads the settings on each change,
 * trims the surplus when the limit is on, and then wakes the executor given at construction;
 * release unregisters that observer.
 */
package org.torbevex.android.downloader.core;

import android.content.Context;
import android.database.ContentObserver;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.torbevex.android.commons.executor.ActiveTaskExecutor;
import org.torbevex.android.downloader.part.BasePartLoadingTask;
import org.torbevex.android.downloader.part.ItemLoader;
import org.torbevex.android.downloader.settings.DownloadSettings;

/**
 * Ограничивает количество одновременно загружаемых элементов.
 */
public class ConcurrencyLimiter {

	private final List listeners = new ArrayList();
	/**
	 * Scratch set reused by canAddItem and hasCapacity and cleared after each count, so equal part
	 * keys from different tasks count once.
	 */
	private final Set pendingKeys = new HashSet();
	/**
	 * Volatile because applySettings writes enabled and maxCount from the observer callback while
	 * other callers read them.
	 */
	private volatile boolean enabled = false;
	private volatile int maxCount;
	private Context context;
	private ContentObserver observer;
	private ActiveTaskExecutor callback;

	public ConcurrencyLimiter(Context context,
			ActiveTaskExecutor wakeUpCallback) {
		this.context = context;
		observer = new SettingsChangeObserver(this, null);
		this.callback = wakeUpCallback;
		// Runs only after callback is assigned, because applySettings ends with callback.wakeUp().
		// This first run loads enabled and maxCount before any change notification arrives.
		observer.onChange(false);
		this.context.getContentResolver().registerContentObserver(
				DownloadSettings.LIMIT_FILES_URI, false, observer);
		this.context.getContentResolver().registerContentObserver(
				DownloadSettings.MAX_FILES_URI, false, observer);
	}

	/**
	 * Collects every registered task's part key into changed, in registration order. While more
	 * than maxCount remain, it calls trimParts(0) on entries taken from the end of that order; for
	 * example, 5 keys with maxCount 3 trims the last two. The executor is woken whether or not the
	 * limit is enabled.
	 */
	void applySettings(LinkedHashSet changed) {
		enabled = DownloadSettings.isLimitFilesEnabled(context);
		maxCount = DownloadSettings.getMaxFiles(context);
		if (enabled) {
			collectKeys(changed);
			if (changed.size() > maxCount) {
				// should freeze some downloads
				ArrayList tmp = new ArrayList(changed);
				while (tmp.size() > maxCount) {
					((ItemLoader) tmp.remove(tmp.size() - 1)).trimParts(0);
				}
			}
		}
		this.callback.wakeUp();
	}

	public void release() {
		this.context.getContentResolver().unregisterContentObserver(observer);
	}

	/**
	 * Counts the distinct keys of the registered tasks plus other's, so a task whose parts are
	 * already counted doesn't raise the total. With maxCount 3 and two distinct keys registered, a
	 * new key gives 3 and returns true. A null other just checks the current count.
	 */
	public boolean canAddItem(BasePartLoadingTask other) {
		if (!enabled)
			return true;
		collectKeys(pendingKeys);
		if (other != null)
			pendingKeys.add(other.getParts());
		int total = pendingKeys.size();
		pendingKeys.clear();
		return total <= maxCount;
	}

	/**
	 * Uses a strict comparison, unlike canAddItem: with maxCount 3 and three distinct keys it
	 * returns false, since a further key wouldn't fit.
	 */
	public boolean hasCapacity() {
		if (!enabled)
			return true;
		collectKeys(pendingKeys);
		int total = pendingKeys.size();
		pendingKeys.clear();
		return total < maxCount;
	}
	
	public void registerItem(BasePartLoadingTask task) {
		listeners.add(task);
	}

	public void unregisterItem(BasePartLoadingTask task) {
		listeners.remove(task);
	}

	/**
	 * Set equality decides which part keys are duplicates.
	 */
	private void collectKeys(Set changed) {
		for (Object o : listeners) {
			BasePartLoadingTask item = (BasePartLoadingTask) o;
			changed.add(item.getParts());
		}
	}

}
