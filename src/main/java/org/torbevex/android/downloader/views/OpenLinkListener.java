/*
 * Opens BetterBrowserActivity in REPLACE_LINK mode at the item's uri, passing its id, MIME type
 * and resume offset as extras, with warnings about other content turned off.
 */
package org.torbevex.android.downloader.views;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.torbevex.android.downloader.activities.BetterBrowserActivity_;
import org.torbevex.android.downloader.activities.BrowserMode;
import org.torbevex.android.downloader.data.DownloadInfo;

class OpenLinkListener implements View.OnClickListener {
	final InteractionMenu menu;
	final DownloadInfo item;

	OpenLinkListener(InteractionMenu menu, DownloadInfo item) {
		this.menu = menu;
		this.item = item;
	}

	@Override
	public void onClick(View view) {
		Intent intent = BetterBrowserActivity_
				.intent(menu.activity)
				.browserMode(BrowserMode.REPLACE_LINK)
				.replaceItemId(item.id)
				.replaceItemType(item.getMimeType())
				.replaceContentLength(item.getResumeOffset())
				.replaceWarnOnAnotherContent(false)
				.get();
		intent.setData(Uri.parse(item.uri));
		// finish is never called here, so a Finishable host stays open behind the browser.
		menu.activity.startActivity(intent);
	}
}
