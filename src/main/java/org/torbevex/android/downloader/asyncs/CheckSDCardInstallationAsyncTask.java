/*
 * Decides on a worker thread whether to warn that the app is installed on external storage, then
 * shows that warning with a purchase button in the parent view. Pro builds and a failed package
 * lookup both yield no warning. Otherwise the result follows FLAG_EXTERNAL_STORAGE in the app's
 * own ApplicationInfo.
 */
package org.torbevex.android.downloader.asyncs;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.view.View;
import android.view.animation.AnimationUtils;

import org.torbevex.android.downloader.LoaderDroid;
import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.dialog.BuyProDialogFragment;

public class CheckSDCardInstallationAsyncTask extends AsyncTask<Void, Void, Boolean>{

	private Context mContext;
	private View mView;
	
	public CheckSDCardInstallationAsyncTask(Context ctx, View parentView){
		mContext = ctx;
		mView = parentView;
	}
	
	@Override
	protected Boolean doInBackground(Void... params) {
		Boolean ok;
		if(LoaderDroid.isProVersion(mContext))
			ok = Boolean.valueOf(false);
		else
			try {
				PackageInfo pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
				// Masking leaves only the external storage bit to decide the outcome, whatever
				// other flags are set.
				ok = (pi.applicationInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) == ApplicationInfo.FLAG_EXTERNAL_STORAGE ? 
						Boolean.valueOf(true) : Boolean.valueOf(false);
			} catch (PackageManager.NameNotFoundException e) {
				ok = Boolean.valueOf(false);
			}
		return ok; 
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		if(result){
			final View view = mView.findViewById(R.id.installed_on_sdcard_warning);
			view.setVisibility(View.VISIBLE);
			
			view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.new_tip_show));
			
			view.findViewById(R.id.buy_button).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The button only opens the purchase dialog with the sdcard_warning text; the
					// banner stays visible afterward.
					BuyProDialogFragment.showAsDialog(mContext, R.string.sdcard_warning);
				}
			});
		}
	}
}
