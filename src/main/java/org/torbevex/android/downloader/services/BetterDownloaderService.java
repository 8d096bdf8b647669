/*
 * Runs downloads as parts on an ActiveTaskExecutor and acts as that executor's callback. onCreate
 * builds the helpers and resets items left in progress, and each start command sizes the pool. The
 * executor calls onPoolStart, pulls parts through nextTask, and reports each one through
 * onTaskStart, onTaskComplete or onTaskFailed. It then calls onPoolStop and onExecutorStop, which
 * stops the service. pendingTasks is the shared queue of ready parts.
 */
package org.torbevex.android.downloader.services;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;

import java.util.concurrent.ConcurrentLinkedQueue;

import org.torbevex.android.commons.executor.ActiveTaskExecutor;
import org.torbevex.android.commons.executor.ExecutorCallback;
import org.torbevex.android.commons.executor.Task;
import org.torbevex.android.downloader.Logger;
import org.torbevex.android.downloader.core.ConcurrencyLimiter;
import org.torbevex.android.downloader.core.ItemSyncManager;
import org.torbevex.android.downloader.core.NetworkMonitor;
import org.torbevex.android.downloader.core.RateLimiter;
import org.torbevex.android.downloader.core.UpdateNotifier;
import org.torbevex.android.downloader.data.DownloadInfo;
import org.torbevex.android.downloader.data.DownloadStatus;
import org.torbevex.android.downloader.data.LoadDataAccess;
import org.torbevex.android.downloader.data.NetworkPolicy;
import org.torbevex.android.downloader.part.BasePartLoadingTask;
import org.torbevex.android.downloader.part.ItemLoader;
import org.torbevex.android.downloader.part.PartLoaderListener;
import org.torbevex.android.downloader.receivers.NetworkStateReceiver;

public class BetterDownloaderService extends Service implements ExecutorCallback {

	public static final int BUFFER_SIZE = 1024;

	private static final String TAG = "BetterDownloaderService";
	private WifiManager.WifiLock wifiLock;
	private WifiManager wifiManager;
	/**
	 * Holds BasePartLoadingTask parts waiting to run. ItemLoader fills it, PartLoaderListener is
	 * bound to it, and retried parts are offered back to it.
	 */
	private ConcurrentLinkedQueue pendingTasks;
	private NetworkMonitor networkCheck;
	private ActiveTaskExecutor downloadExecutor;
	private ConcurrencyLimiter downloadLimits;
	private RateLimiter serviceResources;
	private UpdateNotifier downloadScheduler;
	private LoadDataAccess downloadDatabase;
	private ConnectionThreadsManager serviceNotifier;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	@SuppressLint("NewApi")
	public synchronized void onStart(final Intent startIntent, final int startId) {
		// NOTE: this onStart used for compatibility with API levels lower than 5.
		if (Build.VERSION.SDK_INT > 4) {
			// From API 5 the platform's default onStartCommand calls onStart, so forwarding here
			// would loop. Only older platforms, which never call onStartCommand, are forwarded by
			// hand.
			super.onStart(startIntent, startId);
			return;
		}
		onStartCommand(startIntent, 0, startId);
		super.onStart(startIntent, startId);
	}
	
	@Override
	public synchronized int onStartCommand(Intent startIntent, int flags,
			int startId) {
		Logger.trace(TAG, "onStartComment with intent: ", startIntent);
		// Every start command, redelivered ones included, resizes the pool to
		// ConnectionThreadsManager's current thread count.
		final int threadCount = serviceNotifier.getThreadCount();
		downloadExecutor.setPoolSize(threadCount);
		return START_REDELIVER_INTENT;
	}

	@Override
	public void onCreate() {
		Logger.trace(TAG, "onCreate");
		super.onCreate();

		networkCheck = new NetworkMonitor(this, true, true);
		wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		downloadDatabase = new LoadDataAccess(this);
		pendingTasks = new ConcurrentLinkedQueue();
		// No part runs before the executor exists, so items still marked IN_PROGRESS go back to
		// PENDING and can be picked again.
		downloadDatabase.replaceStatus(DownloadStatus.IN_PROGRESS, DownloadStatus.PENDING);
		downloadExecutor = new ActiveTaskExecutor(this, TAG);
		downloadScheduler = new UpdateNotifier(this);
		serviceResources = new RateLimiter(this);
		downloadLimits = new ConcurrencyLimiter(this, downloadExecutor);
		serviceNotifier = new ConnectionThreadsManager(this);

		// Sets the wake flag so connectivity changes restart this service.
		NetworkStateReceiver.notifyDownloaderService(this, true);
	}

	@Override
	public void onPoolStart() {
		Logger.trace(TAG, "onStart");

		acquireWifiLock();

		downloadScheduler.registerObserver(this);
		serviceNotifier.startMonitoring();
	}

	@Override
	public Task nextTask() {
		Logger.trace(TAG, "getNextTask");
        final Task result;
		if (pendingTasks == null) {
			result = null;
			Logger.trace(TAG, "mPendingTasks is already null");
		} else if (!pendingTasks.isEmpty()) {
			final BasePartLoadingTask filePart = (BasePartLoadingTask) pendingTasks
					.peek();
			// A blocked head part is not skipped: if the limits refuse it, null is returned even
			// when later parts would fit.
			final boolean allowed = downloadLimits.canAddItem(filePart);
			if (allowed) {
				Logger.trace(TAG, "getNextTask returning from pending tasks");
				result = (Task) pendingTasks.poll();
			} else {
				result = null;
				Logger.trace(TAG, "Next task is not allowed due to limits in settings");
			}
		} else if (!networkCheck.isAllowed(NetworkPolicy.ROAMING)) {
			result = null;
			Logger.trace(TAG, "There is no active connections, so returning null");
		} else if (downloadLimits.hasCapacity()) {
			// Reached only with an empty queue, a connection allowed under the roaming policy, and
			// free capacity. One new item is then queried.
			final ItemSyncManager sync = new BetterDownloaderQueue(
					this, downloadScheduler.getHandler());
			final DownloadInfo info = sync.queryItem(networkCheck, false);
			Logger.trace(TAG, "selectOnePending returned ", info);
			if (info == null) {
				result = null;
			} else {
				final PartLoaderListener listener = new PartLoaderListener();
				final boolean haveMonitor = sync.startMonitor(info, listener);
				if (haveMonitor) {
					Logger.trace(TAG, "prepared for loading");
					downloadScheduler.onItemAdded(info);
					final ItemLoader fileLoader = new ItemLoader(info, sync,
							networkCheck, this,	downloadScheduler, serviceResources);
					listener.bind(fileLoader, downloadExecutor,	pendingTasks);
					// Queues one part per connection when the server accepts ranges, else a single
					// part. For example, connectionCount 4 gives 4 parts with ranges and 1
					// without.
					fileLoader.addParts(pendingTasks, info.acceptsRangeFlag() ?	info.connectionCount : 1, 0);
					// Once parts are queued, the recursive call takes the non-empty branch and
					// returns the new head part, or null if the limits refuse it.
					Logger.trace(TAG, "added pending tasks: ", pendingTasks);
					// Recursivly get next task from pending
					result = nextTask();
				} else {
					Logger.trace(TAG, "Looks like we failed to transmit item to pending ", info);
					// The monitor could not start, so the sync manager is stopped again and no
					// task is returned.
					sync.stopMonitor();
					result = null;
				}
			}
		} else {
			Logger.trace(TAG, "next task loading is not allowed due to settings");
			result = null;
		}

		return result;
	}

	@Override
	public void onTaskStart(final Task task) {
		// Each running part is registered so canAddItem and hasCapacity see it, and completion or
		// failure unregisters it.
		downloadLimits.registerItem((BasePartLoadingTask) task);
		Logger.trace(TAG, "task started");
	}

	@Override
	public void onTaskComplete(final Task task) {
		downloadLimits.unregisterItem((BasePartLoadingTask) task);
		Logger.trace(TAG, "task completed");
		final BasePartLoadingTask filePart = (BasePartLoadingTask) task;
		filePart.cancel2();
		// handleCompletion runs after every finished part, and only a true result removes the
		// whole item from the scheduler.
		final boolean completed = filePart.getParts().handleCompletion();
		if (completed) {
			downloadScheduler.onItemRemoved(filePart.getParts().getItem());
		}
	}

	@Override
	public void onTaskFailed(final Task task, final Throwable error) {
		Logger.trace(TAG, "task failed", error);
		final BasePartLoadingTask filePart = (BasePartLoadingTask) task;
		// If handleError returns true, the part is reset and queued again. Otherwise it counts
		// toward the item's completion like a finished part.
		final boolean libracy = filePart.handleError(error);
		if (libracy) {
			Logger.trace(TAG, "relaunching failed part, it will sleep then");
			filePart.reset();
			pendingTasks.offer(filePart);
		} else if (filePart.getParts().handleCompletion()) {
			downloadScheduler.onItemRemoved(filePart.getParts().getItem());
		}
		// Unregistering comes after the requeue, so the retried part is not counted until
		// onTaskStart registers it again.
		downloadLimits.unregisterItem((BasePartLoadingTask) task);
	}

	@Override
	public void onPoolStop() {
		Logger.trace(TAG, "deinitialize");
		releaseWifiLock();

		serviceNotifier.stopMonitoring();

		try {
			// Waits for queued updates to be flushed. An interrupt ends the wait and restores the
			// thread's interrupt flag.
			downloadScheduler.flushAndWait();
		} catch (InterruptedException ex) {
			Thread.currentThread().interrupt();
		}
	}

	@Override
	public void onExecutorStop() {
		Logger.trace(TAG, "onStop");
		stopSelf();
	}

	@Override
	public void onDestroy() {
		Logger.trace(TAG, "onDestroy begin");
        super.onDestroy();

		downloadExecutor.stop();
		networkCheck.stop();
		// The wake flag is cleared only when no pending items remain, so connectivity changes
		// still restart the service for unfinished work.
		if (downloadDatabase.getPendingCount() == 0) {
			Logger.trace(TAG,
					"there is no pending tasks left, disabling network state receiver");
			NetworkStateReceiver.notifyDownloaderService(this, false);
		}

		downloadScheduler.stopNotifications();
		serviceResources.stopObserving();
		downloadLimits.release();

		Logger.trace(TAG, "onDestroy end");
	}

	private void acquireWifiLock() {
		// Created lazily in high-performance mode and dropped in releaseWifiLock, so each pool run
		// gets a fresh lock.
		if (wifiLock == null) {
			if (wifiManager == null) {
				wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			}
			if (wifiManager == null) {
				return;
			}
			wifiLock = wifiManager.createWifiLock(
					WifiManager.WIFI_MODE_FULL_HIGH_PERF, "LoaderDroid");
		}

		if (wifiLock != null) {
			wifiLock.acquire();
		}
	}

	private void releaseWifiLock() {
		if (wifiLock != null) {
			wifiLock.release();
			wifiLock = null;
		}
	}
}
