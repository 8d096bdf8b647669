/*
 * Runs launch-time checks on a worker thread: whether to offer the rate dialog, and a one-time
 * seeding of bookmarks. Marker files in the app's files directory remember both across launches.
 * Callers pass a Bundle with ARG_CHECK_RATE, normally through the static execute helper.
 * onPostExecute reads RESULT_SHOW_RATE on the UI thread to show the dialog and create the
 * rate_already_shown marker.
 */
package org.torbevex.android.downloader.asyncs;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.List;

import org.torbevex.android.downloader.LoaderDroid;
import org.torbevex.android.downloader.Logger;
import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.data.WebPageRecordAccess;
import org.torbevex.android.downloader.utils.FileUtils;

public class LoaderDroidChecksAsyncTask extends AsyncTask<Bundle, Void, Bundle>{

	private static final String TAG = "LoaderDroidChecksAsyncTask";
	
	public static final String ARG_CHECK_RATE = "check rate";
	private static final String RESULT_SHOW_RATE = "show rate";
	
	private Activity mActivity;
	
	public LoaderDroidChecksAsyncTask(Activity ctx){
		mActivity = ctx;
	}
	
	@Override
	protected Bundle doInBackground(Bundle... params) {
		boolean checkRate = params[0].getBoolean(ARG_CHECK_RATE);
		Bundle result = new Bundle();
		// Short-circuit order matters: shouldShowRateDialog increments the launch counter, so the
		// counter advances only when rate checking was requested and the build is not pro.
		result.putBoolean(RESULT_SHOW_RATE, checkRate && !LoaderDroid.isProVersion(mActivity) && shouldShowRateDialog());
		
		if(!bookmarkInitialized())
			initializeBookmarks(mActivity);
		
		return result;
	}
	
	/**
	 * Each non-empty line of the raw links resource holds link, icon URL and title separated by
	 * tabs. A line with fewer fields throws, and the catch ends the loop, leaving bookmarks from
	 * earlier lines inserted.
	 */
	public static void initializeBookmarks(Context ctx){
		List<Long> ids = new LinkedList<Long>();
		try{
			WebPageRecordAccess bookmarkAccess = new WebPageRecordAccess(ctx.getContentResolver());
			
			InputStream input = ctx.getResources().openRawResource(R.raw.links);
			BufferedReader reader = new BufferedReader(new InputStreamReader(input));
			for(String str = reader.readLine(); str != null; str = reader.readLine()){
				if(!TextUtils.isEmpty(str)){
					String[] parts = str.split("\t");
					String link = parts[0];
					String iconUrl = parts[1];
					String title = parts[2];
					
					ids.add(bookmarkAccess.insert(WebPageRecordAccess.HISTORY_CONTENT_URI, title, link, iconUrl, true));
				}
			}
			
			reader.close();
			input.close();
		}catch(Throwable e){
			Logger.warn(TAG, "Failed to initialize bookmarks", e);
		}
	}
	
	private boolean bookmarkInitialized(){
		boolean initialized;
		// The marker is created as soon as it is found missing, before seeding runs, so seeding is
		// not repeated even if it fails; a failed create is ignored.
		File f = new File(mActivity.getFilesDir(), "added_bookmarks");
		if(f.exists())
			initialized = true;
		else{
			initialized = false;
			try {
				f.createNewFile();
			} catch (IOException e) {}
		}
		return initialized;
	}
	
	private boolean shouldShowRateDialog(){
		File alreadyShown = new File(mActivity.getFilesDir(), "rate_already_shown");
		if(!alreadyShown.exists()){
			File launchNumFile = new File(mActivity.getFilesDir(), "launch_num");
			// For example, a stored count of 9 is written back as 10 and gives false; the next
			// counted launch reads 10 and gives true.
			int launchNum = FileUtils.readIntegerFile(launchNumFile);
			FileUtils.writeIntegerFile(launchNumFile, launchNum + 1);
			if(launchNum >= 10)
				return true;
			else
				return false;
		}else
			return false;
	}
	
	@Override
	protected void onPostExecute(Bundle result) {
		if(result.getBoolean(RESULT_SHOW_RATE)){
			try{
				if(!mActivity.isFinishing())
					mActivity.showDialog(R.id.dialog_rate);
				// The marker is created even when the activity was finishing and no dialog
				// appeared, so the prompt is not offered again.
				try{
					File alreadyShown = new File(mActivity.getFilesDir(), "rate_already_shown");
					alreadyShown.createNewFile();
				}catch(IOException e){}
			}catch(Exception e){}
		}
	}

	public static void execute(Activity activity, boolean checkRate){
		Bundle b = new Bundle();
		b.putBoolean(LoaderDroidChecksAsyncTask.ARG_CHECK_RATE, checkRate);
		new LoaderDroidChecksAsyncTask(activity).execute(b);
	}
		
}
