/*
 * Issues the service starts from a worker thread instead of the caller's thread. They run in a
 * fixed sequence, with the downloader service started through LoaderDroid rather than by a direct
 * intent. The task returns nothing and has no UI step.
 */
package org.torbevex.android.downloader.asyncs;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import org.torbevex.android.downloader.LoaderDroid;
import org.torbevex.android.downloader.services.JustInService;
import org.torbevex.android.downloader.services.MoveFileService;
import org.torbevex.android.downloader.services.RetryService;

/**
 * Starts {@link RetryService}, {@link JustInService}, the main service {@link LoaderDroid#startDownloaderService(Context)}
 * and {@link MoveFileService}
 */
public class StartServicesTask extends AsyncTask<Void, Void, Void>{

	private Context mContext;
	
	public StartServicesTask(Context context){
		mContext = context;
	}
	
	@Override
	protected Void doInBackground(Void... args) {
		mContext.startService(new Intent(mContext, RetryService.class));
		mContext.startService(new Intent(mContext, JustInService.class));
		LoaderDroid.startDownloaderService(mContext);
		mContext.startService(new Intent(mContext, MoveFileService.class));
		return null;
	}

}
