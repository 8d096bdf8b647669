package org.torbevex.android.downloader.activities;

import org.a.b.d_2;

class FetchLinkTask extends d_2 {

	final ReplaceLinkUsingExtActivity_ activity;
	final String link;
	
	FetchLinkTask(ReplaceLinkUsingExtActivity_ activity, String name, int type, String threadName, String link) {
		super(name, type, threadName);
		this.activity = activity;
		this.link = link;
	}

	@Override
	public void a() {
		try {
			// runs the superclass implementation, bypassing the background wrapper of the generated activity
			ReplaceLinkUsingExtActivity_.access$200(activity, link);
		} 
		catch (Throwable e) {
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
		}
	}

}
