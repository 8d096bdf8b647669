/*
 * Moves notification work onto its own HandlerThread by posting messages to a
 * BackgroundUpdateHandler bound to that thread's looper. Item changes, initialisation, sync and
 * shutdown each travel as a message code. registerObserver also starts watching the speed units
 * setting through an observer that shares the same handler. flushAndWait lets a caller block until
 * the latch sent with a sync message is counted down.
 */
package org.torbevex.android.downloader.core;

import android.app.Service;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.util.concurrent.CountDownLatch;

import org.torbevex.android.downloader.data.DownloadInfo;
import org.torbevex.android.downloader.settings.AppSettings;

public class UpdateNotifier {
	/**
	 * Обновляет уведомления в фоновом потоке.
	 */

	DownloadNotifier notifier;
	HandlerThread thread;
	ContentObserver observer;
	private Handler handler;

	private static final int MSG_ITEM_ADDED = 1;
	private static final int MSG_ITEM_REMOVED = 2;
	private static final int MSG_INIT = 3;
	private static final int MSG_SYNC = 4;
	private static final int MSG_SHUTDOWN = 5;

	public UpdateNotifier(Service service) {
		notifier = new DownloadNotifier(service);
		thread = new HandlerThread("update notifications");
		// Started first so that getLooper can return the thread's looper.
		thread.start();
		this.handler = new BackgroundUpdateHandler(this, thread.getLooper(),
				service);
		observer = new SettingsObserver2(this, this.handler);
	}

	public void registerObserver(Context context) {
		context.getContentResolver().registerContentObserver(
				AppSettings.SPEED_UNITS_URI, false, this.observer);
		// Queues an initial MSG_INIT after the observer is registered.
		this.handler.sendEmptyMessage(MSG_INIT);
	}

	public Handler getHandler() {
		return handler;
	}

	public void onItemAdded(DownloadInfo aItem) {
		Message msg = Message.obtain();
		msg.what = MSG_ITEM_ADDED;
		msg.obj = aItem;
		this.handler.sendMessage(msg);
	}

	public void onItemRemoved(DownloadInfo aItem) {
		Message msg = Message.obtain();
		msg.what = MSG_ITEM_REMOVED;
		msg.obj = aItem;
		this.handler.sendMessage(msg);
	}

	public void cancelUpdates() {
		Message msg = Message.obtain();
		msg.what = MSG_SYNC;
		this.handler.sendMessage(msg);
	}

	public void stopNotifications() {
		Message msg = Message.obtain();
		msg.what = MSG_SHUTDOWN;
		this.handler.sendMessage(msg);
		// Cancels the current notification on the calling thread at once, while MSG_SHUTDOWN waits
		// its turn in the queue.
		this.notifier.cancelNotification();
	}

	/**
	 * Method blocks, waiting until all pending notifications are handled.
	 */
	public void flushAndWait() throws InterruptedException {
		// Drops queued sync and init messages, so only the latch-bearing sync below remains of
		// those kinds.
		handler.removeMessages(MSG_SYNC);
		handler.removeMessages(MSG_INIT);

		CountDownLatch latch = new CountDownLatch(1);
		Message msg = Message.obtain();
		msg.what = MSG_SYNC;
		msg.obj = latch;
		this.handler.sendMessage(msg);
		// Returns only after something calls countDown on this latch. Calling flushAndWait on the
		// handler's own thread would block the looper that must process the message.
		latch.await();
	}
}
