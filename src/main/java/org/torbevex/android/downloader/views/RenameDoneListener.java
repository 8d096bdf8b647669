/*
 * Click handler given to the rename dialog. It resumes the item by id and closes a Finishable
 * host, reaching both through the RenameItemListener that created it.
 */
package org.torbevex.android.downloader.views;

import android.view.View;

import org.torbevex.android.downloader.services.ManageItemService;

class RenameDoneListener implements View.OnClickListener {
	final RenameItemListener parent;

	RenameDoneListener(RenameItemListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(View view) {
		ManageItemService.startResume(parent.menu.activity, parent.item.id);
		if (parent.menu.activity instanceof Finishable) {
			parent.menu.activity.finish();
		}
	}
}
