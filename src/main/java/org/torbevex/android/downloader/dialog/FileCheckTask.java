package org.torbevex.android.downloader.dialog;

import org.androidannotations.api.BackgroundExecutor;

class FileCheckTask extends BackgroundExecutor.Task {

	final AddDownloadFragment owner;

	final String baseDir;

	FileCheckTask(AddDownloadFragment owner, String key, int priority, String threadName,
			String baseDir) {
		super(key, priority, threadName);
		this.owner = owner;
		this.baseDir = baseDir;
	}

	/**
	 * Any Throwable from the base updateFreeSpace goes to the default uncaught exception handler
	 * instead of leaving execute().
	 */
	@Override
	public void execute() {
		try {
			AddDownloadFragment.callSuperUpdateFreeSpace(owner, baseDir);
		} catch (Throwable ex) {
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), ex);
		}
	}

}
