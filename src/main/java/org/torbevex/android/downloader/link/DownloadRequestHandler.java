/*
 * Answers an ItemDataCallback by opening the add-download dialog, filled in with the link, the
 * referring page, cookies and aFiles. The dialog is shown through the activity's support fragment
 * manager.
 */
package org.torbevex.android.downloader.link;

import android.support.v4.app.FragmentActivity;

import org.torbevex.android.downloader.dialog.AddDownloadFragment;
import org.torbevex.android.downloader.dialog.AddLinkDialog;
import org.torbevex.android.downloader.fragments.ItemDataCallback;

public class DownloadRequestHandler implements ItemDataCallback {

	private FragmentActivity activity;

	public DownloadRequestHandler(FragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void showLinkDialog(String url, String mimeType, long contentSize,
			String referer, String cookies, String[] aFiles) {
		// Requests that arrive while the activity is finishing are dropped without a dialog.
		if (!activity.isFinishing()) {
			final AddLinkDialog dialog = AddDownloadFragment
					.builder().setLink(url).setParentPageLink(referer)
					.setCookies(cookies).setAuth(aFiles).build();
			dialog.showReplacing(activity.getSupportFragmentManager());
		}
	}

}
