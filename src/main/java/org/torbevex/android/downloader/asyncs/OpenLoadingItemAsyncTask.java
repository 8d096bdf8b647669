/*
 * Loads one LoadingItem by id on a worker thread, then hands it to MenuListView.openLoadingItem on
 * the UI thread. Only the first id passed to execute is used.
 */
package org.torbevex.android.downloader.asyncs;

import android.content.Context;
import android.os.AsyncTask;

import org.torbevex.android.downloader.data.LoadingItem;
import org.torbevex.android.downloader.data.LoadingItemAccess;
import org.torbevex.android.downloader.views.MenuListView;

public class OpenLoadingItemAsyncTask extends AsyncTask<Long, Void, LoadingItem>{

	private Context mContext;
	private LoadingItemAccess mAccess;
	
	public OpenLoadingItemAsyncTask(Context ctx){
		mContext = ctx;
		mAccess = new LoadingItemAccess(ctx);
	}
	
	@Override
	protected LoadingItem doInBackground(Long... id) {		
		return mAccess.selectById(id[0]);
	}
	
	@Override
	protected void onPostExecute(LoadingItem item) {
		MenuListView.openLoadingItem(mContext, item);
	}
}
