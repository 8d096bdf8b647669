/*
 * Checks on a worker thread whether TipsManager reports unseen tips and, if so, animates a
 * notification banner into the given parent view. The TipsManager built in doInBackground is kept
 * in a field, so the ignore handler later marks tips shown on that same instance. Each banner
 * button first hides the banner with an animation. Read then opens TipsAndTricksActivity, while
 * ignore calls markAllShown.
 */
package org.torbevex.android.downloader.asyncs;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.pro.license.LicenseManager;
import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.activities.TipsAndTricksActivity;
import org.torbevex.android.downloader.adapters.TipsManager;

public class CheckNewTipsAsyncTask extends AsyncTask<Void, Void, Boolean>{

	private Context mContext;
	
	private View mView;
	/**
	 * Set on the worker thread and read by click handlers on the UI thread; volatile makes the
	 * instance created in checkTipsAndTricks visible there.
	 */
	private volatile TipsManager mTipsAndTricsAdapter;
	
	public CheckNewTipsAsyncTask(Context ctx, View parentView){
		mContext = ctx;
		mView = parentView;
	}
	
	private Boolean checkTipsAndTricks(){
		mTipsAndTricsAdapter = new TipsManager(mContext, new LicenseManager(mContext));
		return mTipsAndTricsAdapter.hasUnseen() ? Boolean.valueOf(true) : Boolean.valueOf(false);
	}
	
	@Override
	protected Boolean doInBackground(Void... params) {
		return checkTipsAndTricks();
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		// When there are no unseen tips the banner is left untouched, keeping whatever visibility
		// the layout gave it.
		if(result){
			final View view = mView.findViewById(R.id.new_tip_notification);
			view.setVisibility(View.VISIBLE);
			
			view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.new_tip_show));
			
			view.findViewById(R.id.button_read_tip).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					hide(view);
					mContext.startActivity(new Intent(mContext, TipsAndTricksActivity.class));
				}
			});
			
			view.findViewById(R.id.button_ignore_tip).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					hide(view);
					mTipsAndTricsAdapter.markAllShown();
				}
			});
		}
	}

	protected void hide(final View view){
		Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.new_tip_hide);
		anim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// GONE is applied only once the hide animation finishes, so the banner stays drawn
				// while it animates out.
				view.setVisibility(View.GONE);
			}
		});
		
		view.startAnimation(anim);
	}
}
