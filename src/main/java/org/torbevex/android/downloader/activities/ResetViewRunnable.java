package org.torbevex.android.downloader.activities;

class ResetViewRunnable implements Runnable {
	
	final ReplaceLinkUsingExtActivity_ activity;
	
	ResetViewRunnable(ReplaceLinkUsingExtActivity_ activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// runs the superclass implementation, bypassing the UI-thread wrapper of the generated activity
		activity.superShowError();
	}
}
