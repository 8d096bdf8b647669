/*
 * Holds an icon, title and intent factory queued by ItemNotificationBuilder until the notification
 * is shown.
 */
package org.torbevex.android.downloader.core;

class NotificationAction {
	int icon;
	String title;
	IntentFactory intentFactory;

	public NotificationAction(int icon, String title, IntentFactory intentFactory) {
		this.icon = icon;
		this.title = title;
		this.intentFactory = intentFactory;
	}
}
