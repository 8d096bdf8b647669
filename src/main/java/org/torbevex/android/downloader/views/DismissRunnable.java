/*
 * Wraps InteractionMenu.dismiss as a Runnable so it can be handed to
 * StoragePermissions.showResumeDialog as a callback.
 */
package org.torbevex.android.downloader.views;

class DismissRunnable implements Runnable {
	final InteractionMenu menu;

	DismissRunnable(InteractionMenu menu) {
		this.menu = menu;
	}

	@Override
	public void run() {
		menu.dismiss();
	}
}
