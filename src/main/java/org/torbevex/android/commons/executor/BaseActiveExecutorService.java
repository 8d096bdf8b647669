/*
 * Runs a service's work through an ActiveTaskExecutor, with the service acting as its callback.
 * Each start command sets the pool size from getMaxThreads, and the service stops itself once the
 * executor reports it has stopped.
 */
package org.torbevex.android.commons.executor;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

/**
 * constructs {@link ActiveTaskExecutor}.
 * 
 */
public abstract class BaseActiveExecutorService extends Service implements ExecutorCallback {

	private ActiveTaskExecutor executor;
	private static final String TAG = "BaseActiveExecutorService";
	private static final boolean DEBUG = false;

	@Override
	public IBinder onBind(Intent intent) {
		throw new IllegalStateException("bind is not supported");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		executor = new ActiveTaskExecutor(this, getThreadName());
	}

	@Override
	@SuppressLint("NewApi")
	public synchronized void onStart(Intent intent, int startId) {

		// Platforms at SDK level 4 or lower do not call onStartCommand, so it is forwarded here.
		if (Build.VERSION.SDK_INT <= 4) {
			onStartCommand(intent, 0, startId);
		}

		super.onStart(intent, startId);
	}

	@Override
	public synchronized int onStartCommand(Intent intent, int flags, int startId) {
		executor.setPoolSize(getMaxThreads());
		return START_REDELIVER_INTENT;
	}

	@Override
	public void onExecutorStop() {

		stopSelf();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// stop cancels running tasks and quits the loop thread.
		executor.stop();
	}

	protected abstract int getMaxThreads();

	protected abstract String getThreadName();

}
