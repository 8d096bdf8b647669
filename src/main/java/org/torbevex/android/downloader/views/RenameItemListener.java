/*
 * Opens DownloadItemMenu's rename dialog for the item and hands it a RenameDoneListener, which
 * resumes the item afterwards.
 */
package org.torbevex.android.downloader.views;

import android.view.View;

import org.torbevex.android.downloader.data.DownloadInfo;

class RenameItemListener implements View.OnClickListener {
	final InteractionMenu menu;
	final DownloadInfo item;

	RenameItemListener(InteractionMenu menu, DownloadInfo item) {
		this.menu = menu;
		this.item = item;
	}

	@Override
	public void onClick(View view) {
		DownloadItemMenu.showRenameDialog(menu.activity, item, new RenameDoneListener(this));

	}
}
