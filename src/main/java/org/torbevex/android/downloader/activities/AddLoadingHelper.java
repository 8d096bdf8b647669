/*
 * Adapts IntentDownloadHandler to AddLoadingActivity. A request the parent treats as invalid opens
 * the add-download dialog, prefilled with every field received. A queued download sets the
 * activity's downloadAdded flag and finishes it.
 */
package org.torbevex.android.downloader.activities;

import android.content.Context;

import org.torbevex.android.downloader.core.IntentDownloadHandler;
import org.torbevex.android.downloader.data.NetworkPolicy;
import org.torbevex.android.downloader.dialog.AddDownloadFragment;

class AddLoadingHelper extends IntentDownloadHandler {
	
	final AddLoadingActivity activity;
	
	AddLoadingHelper(AddLoadingActivity activity) {
		this.activity = activity;
	}

	@Override
	protected boolean handleInvalidRequest(Context context, String url, String name, String directory, 
			NetworkPolicy allowedConnection, String referrer, String cookies) {
		
		AddDownloadFragment.builder()
			.setLink(url)
			.setName(name)
			.setAllowedConnection(allowedConnection)
			.setCookies(cookies)
			.setParentPageLink(referrer)
			.setDir(directory)
			.build()
			.showReplacing(activity.getSupportFragmentManager());
		
		return true;
	}

	@Override
	protected boolean queueDownload(Context context, String url, String name, String directory, 
			NetworkPolicy allowedConnection, String referrer, String cookies) {
				
		// The parent does the actual queuing. This override only adds the activity bookkeeping and
		// always returns true.
		super.queueDownload(context, url, name, directory, allowedConnection, referrer, cookies);
		activity.downloadAdded = true;
		activity.finish();
		return true;
	}
}
