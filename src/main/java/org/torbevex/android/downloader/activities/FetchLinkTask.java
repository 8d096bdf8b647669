/*
 * Background task that fetches information for one link by calling superFetchLinkInfo on the
 * activity it holds. Name, type and thread name go unchanged to BackgroundExecutor.Task.
 */
package org.torbevex.android.downloader.activities;

import org.androidannotations.api.BackgroundExecutor;

class FetchLinkTask extends BackgroundExecutor.Task {

	final ReplaceLinkUsingExtActivity_ activity;
	final String link;
	
	FetchLinkTask(ReplaceLinkUsingExtActivity_ activity, String name, int type, String threadName, String link) {
		super(name, type, threadName);
		this.activity = activity;
		this.link = link;
	}

	@Override
	public void execute() {
		try {
			// runs the superclass implementation, bypassing the background wrapper of the generated activity
			activity.superFetchLinkInfo(link);
		} 
		catch (Throwable e) {
			// Any Throwable, errors included, goes to the default uncaught-exception handler for
			// the current thread.
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
		}
	}

}
