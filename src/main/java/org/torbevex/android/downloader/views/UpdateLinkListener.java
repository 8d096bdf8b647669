package org.torbevex.android.downloader.views;

import android.view.View;

import org.torbevex.android.downloader.data.DownloadInfo;
import org.torbevex.android.downloader.services.ManageItemService;

/**
 * Replaces the item with a new one that keeps its part file, link, resume offset, title and
 * credentials.
 */
class UpdateLinkListener implements View.OnClickListener {
	final InteractionMenu menu;
	final DownloadInfo item;

	UpdateLinkListener(InteractionMenu menu, DownloadInfo item) {
		this.menu = menu;
		this.item = item;
	}

	@Override
	public void onClick(View view) {
		// Deletion comes first so the re-added item does not clash with the old entry.
		ManageItemService.deleteItem(menu.activity, item.id);
		ManageItemService.addItem(menu.activity,
				item.getPartFileName(),
				item.uri,
				item.getResumeOffset(),
				false,
				item.getTitle(),
				new String[]{item.extraOne, item.extraTwo});
		if (menu.activity instanceof Finishable) {
			menu.activity.finish();
		}
	}
}
