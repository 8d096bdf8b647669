package org.torbevex.android.downloader.dialog;

import android.app.Activity;

import java.io.File;

import org.androidannotations.api.BackgroundExecutor;
import org.torbevex.android.downloader.data.NetworkPolicy;

/**
 * Holds every validateAndStart argument so the base implementation can run later from execute().
 */
class AddDownloadTask extends BackgroundExecutor.Task {

	final AddDownloadFragment owner;

	final Activity activity;

	final String name;

	final String directory;

	final File file;

	final String cookie;

	final NetworkPolicy dirAccess;

	final boolean connectionType;

	AddDownloadTask(AddDownloadFragment owner, String key, int priority, String threadName, Activity activity,
			String name, String directory, File file, String cookie, NetworkPolicy dirAccess,
			boolean connectionType) {
		super(key, priority, threadName);
		this.owner = owner;
		this.activity = activity;
		this.name = name;
		this.directory = directory;
		this.file = file;
		this.cookie = cookie;
		this.dirAccess = dirAccess;
		this.connectionType = connectionType;
	}

	@Override
	public void execute() {
		// Throwables go to the default uncaught exception handler rather than out of execute(); the task
		// itself reports nothing further.
		try {
			AddDownloadFragment.callSuperValidateAndStart(owner, activity, name, directory, file, cookie, dirAccess,
					connectionType);
		} catch (Throwable ex) {
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), ex);
		}
	}

}
