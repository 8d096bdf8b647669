/*
 * Retries a link that had no data. It asks ManageItemService to remove the saving file for the
 * item id, opens AddLoadingActivity with the item's uri as data, and then closes a Finishable
 * host.
 */
package org.torbevex.android.downloader.views;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.torbevex.android.downloader.activities.AddLoadingActivity;
import org.torbevex.android.downloader.data.DownloadInfo;
import org.torbevex.android.downloader.services.ManageItemService;

class RetryLinkListener implements View.OnClickListener {
	final InteractionMenu menu;
	final DownloadInfo item;

	RetryLinkListener(InteractionMenu menu, DownloadInfo item) {
		this.menu = menu;
		this.item = item;
	}

	@Override
	public void onClick(View view) {
		ManageItemService.startRemoveSavingFile(menu.activity, item.id);
		Intent intent = new Intent(menu.activity, AddLoadingActivity.class);
		intent.setData(Uri.parse(item.uri));
		menu.activity.startActivity(intent);
		if (menu.activity instanceof Finishable) {
			menu.activity.finish();
		}
	}
}
