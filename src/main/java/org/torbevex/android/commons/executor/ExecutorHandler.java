/*
 * Runs the executor's whole task loop on this handler's looper thread for every message it
 * receives.
 */
package org.torbevex.android.commons.executor;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class ExecutorHandler extends Handler {

	final ActiveTaskExecutor executor;

	ExecutorHandler(ActiveTaskExecutor executor, Looper looper) {
		super(looper);
		this.executor = executor;
	}

	@Override
	public void handleMessage(Message msg) {
		executor.runLoop();
	}

}
