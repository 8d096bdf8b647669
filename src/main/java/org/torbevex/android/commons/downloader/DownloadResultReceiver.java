/*
 * Waits for the single result broadcast that matches one requested URL. onReceive stores the URI,
 * sets the flag and notifies under the flag's monitor. awaitResult waits on that same monitor, so
 * any thread can block until the broadcast arrives or the timeout passes.
 */
package org.torbevex.android.commons.downloader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.concurrent.atomic.AtomicBoolean;

class DownloadResultReceiver extends BroadcastReceiver {
	
	private final AtomicBoolean completed = new AtomicBoolean(false);
	private volatile Uri resultUri;
	private final String requestedUrl;
	private final Downloader downloader;

	public DownloadResultReceiver(Downloader downloader , String url) {
		if (url == null) {
			throw new NullPointerException("RequestedUrl can't be null");
		}
		this.requestedUrl = url;
		this.downloader = downloader;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String url = downloader.getRequestUrl(intent);

		if (requestedUrl.equals(url)) {

			// The URI is written before the flag is set, so a waiter that sees completion also
			// sees the URI; a failure broadcast stores null.
			resultUri = downloader.getDownloadedUri(intent);

			synchronized (completed) {
				completed.set(true);
				completed.notifyAll();
			}
		}

	}
	
	/**
	 * The second check, made inside the lock, keeps a notify sent between the first check and wait
	 * from being missed. A timeout of zero makes Object.wait block until notified.
	 */
	public void awaitResult(long timeout) throws InterruptedException {
		if (!completed.get()) {
			synchronized (completed) {
				if (!completed.get()) {
					completed.wait(timeout);
				}
			}
		}
	}

	public Uri getResultUri() {
		return resultUri;
	}
	
}
