/*
 * Resumes the item by id through ManageItemService.startResume from the page-warning prompt, then
 * closes the host if it implements Finishable; other hosts keep the prompt visible.
 */
package org.torbevex.android.downloader.views;

import android.view.View;

import org.torbevex.android.downloader.data.DownloadInfo;
import org.torbevex.android.downloader.services.ManageItemService;

class LoadPageListener implements View.OnClickListener {
	final InteractionMenu menu;
	final DownloadInfo item;

	LoadPageListener(InteractionMenu menu, DownloadInfo item) {
		this.menu = menu;
		this.item = item;
	}

	@Override
	public void onClick(View view) {
		ManageItemService.startResume(menu.activity, item.id);
		if (menu.activity instanceof Finishable) {
			menu.activity.finish();
		}
	}
}
