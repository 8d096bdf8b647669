package org.torbevex.android.downloader.dialog;

import android.content.Context;
import android.view.View;

import org.torbevex.android.downloader.DownloaderHelper;

/**
 * Opens the rating page with the context it was created with.
 */
final class OpenHelpClickListener implements View.OnClickListener {
	final Context context;

	OpenHelpClickListener(Context context) {
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		DownloaderHelper.openRatePage(context);
	}
}
