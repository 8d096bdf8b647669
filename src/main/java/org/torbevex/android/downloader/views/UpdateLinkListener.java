package org.torbevex.android.downloader.views;

import android.view.View;

import org.torbevex.android.downloader.data.DownloadInfo;
import org.torbevex.android.downloader.services.ManageItemService;

/**
 * Drops this duplicate and gives its link, size, cookies (title) and credentials to the stored
 * item of the same name.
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
		// Deletion comes first so the name lookup finds the stored item, not this duplicate.
		ManageItemService.startRemoveSavingFile(menu.activity, item.id);
		ManageItemService.startChangeLinkByName(menu.activity,
				item.getPartFileName(),
				item.uri,
				item.getResumeOffset(),
				false,
				item.getTitle(),
				new String[]{item.authName, item.authPass});
		if (menu.activity instanceof Finishable) {
			menu.activity.finish();
		}
	}
}
