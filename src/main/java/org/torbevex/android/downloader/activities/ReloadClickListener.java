/*
 * Forwards each click on its attached view to the held activity's reloadLink method.
 */
package org.torbevex.android.downloader.activities;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
	
	final ReplaceLinkUsingExtActivity_ activity;
	
	ReloadClickListener(ReplaceLinkUsingExtActivity_ activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		// The clicked view is ignored, so every click triggers the same reload.
		activity.reloadLink();
	}
}
