/*
 * Sends the user name and password typed into the interaction menu, with the item id, to
 * ManageItemService.startAuthorize, then closes the host activity when it implements Finishable.
 */
package org.torbevex.android.downloader.views;

import android.view.View;

import org.torbevex.android.downloader.data.DownloadInfo;
import org.torbevex.android.downloader.services.ManageItemService;

class AuthSubmitListener implements View.OnClickListener {

	final InteractionMenu menu;
	final DownloadInfo item;

	AuthSubmitListener(InteractionMenu menu, DownloadInfo item) {
		this.menu = menu;
		this.item = item;
	}

	@Override
	public void onClick(View view) {
		ManageItemService.startAuthorize(menu.activity,
				item.id,
				menu.userNameInput.getText().toString(),
				menu.passwordInput.getText().toString()
		);
		// Any other host keeps the prompt on screen after the credentials are sent.
		if (menu.activity instanceof Finishable) {
			menu.activity.finish();
		}
	}
}
