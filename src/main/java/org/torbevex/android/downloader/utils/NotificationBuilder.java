/*
 * Abstracts building a status-bar notification so callers can set title, ticker, icons, progress,
 * side texts and actions without depending on one platform builder API.
 */
package org.torbevex.android.downloader.utils;

import android.app.Notification;
import android.app.PendingIntent;
import android.graphics.Bitmap;

public interface NotificationBuilder {
	public void addAction(int iconId, String actionName, PendingIntent pendingIntent);
	public void setAutoCancel(boolean b);
	public Notification build();
	public void setProgress(int max, int progress, boolean b);
	public void setLeftText(String leftText);
	public void setRightText(String rightText);
	public void setTicker(String contentText);
	public void setContentTitle(String contentTitle);
	public void setContentIntent(PendingIntent contentIntent);
	public void setSmallIcon(int icon);
	public void setLargeIcon(Bitmap largeIcon);
	public void setOngoing(boolean b);
	public void setOnlyAlertOnce(boolean b);
	public void setDefaults(int defaults);
	public void setWhen(long when);
	/**
	 * Callers check this before addAction, because an implementation may not show action buttons.
	 */
	public boolean isActionButtonsSupported();
}
