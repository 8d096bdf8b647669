/*
 * Abstracts the notification calls ItemNotificationBuilder makes, so NotificationFactory can
 * supply an implementation suited to the running Android version. Callers check hasActionSlots
 * before queuing actions, and build returns the finished Notification handed to
 * NotificationManager.
 */
package org.torbevex.android.downloader.core;

import android.app.Notification;
import android.app.PendingIntent;
import android.graphics.Bitmap;

public interface NotificationBuilder {
	
	void setIcon(int resId);

	void setProgress(int progressMax, int progress, boolean indeterminate);

	void addAction(int drawable, String title, PendingIntent contentIntent);

	void setWhen(long timeInMs);

	void setContentIntent(PendingIntent pending);

	void setLargeIcon(Bitmap icon);

	void setContentTitle(String content);

	void setOngoing(boolean ongoing);
	
	boolean hasActionSlots();
	
	Notification build();
	
	void setPriority(int priority);
	
	void setDeleteIntent(PendingIntent pendingIntent);

	void setContentText(String strFileMimeAndSize);

	void setAutoCancel(boolean b);

	/**
	 * ItemNotificationBuilder passes either a summary string or a count together with a file name
	 * here.
	 */
	void setContentInfo(String summaryText);

	void setOnlyAlertOnce(boolean b);

	void setTicker(String message);

	/**
	 * В разделе больших уведомлений отобразить строчку.
	 */
	void addLine(String message);
}
