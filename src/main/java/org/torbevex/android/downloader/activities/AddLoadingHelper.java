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
			NetworkPolicy allowedConnection, String cookies, String referrer) {
		
		AddDownloadFragment.isNetworkConnected()
			.url(url)
			.name(name)
			.allowedConnection(allowedConnection)
			.cookies(cookies)
			.referrer(referrer)
			.directory(directory)
			.build()
			.show(activity.j());
		
		return true;
	}

	@Override
	protected boolean onDownloadStored(Context context, String url, String name, String directory, 
			NetworkPolicy allowedConnection, String cookies, String referrer) {
				
		super.onDownloadStored(context, url, name, directory, allowedConnection, cookies, referrer);
		activity.downloadAdded = true;
		activity.finish();
		return true;
	}
}
