/*
 * Adapts the NotificationBuilder interface onto the platform Notification.Builder of API 16. Most
 * setters forward at once, though several pass the value to a builder method of another name, such
 * as setContentTitle to setTicker and setPriority to setDefaults. Content info and ticker text are
 * only held in fields and, with any added lines, are applied in build, so build must be called
 * after all setters.
 */
package org.torbevex.android.downloader.core;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

@TargetApi(16)
public class NotificationBuilder2 implements NotificationBuilder {

	private Notification.Builder builder;
	/**
	 * Raw list holding String lines for the inbox style, in the order addLine received them.
	 */
	private List lines = new ArrayList();
	/**
	 * title is kept so build can reuse it as the inbox style's expanded title.
	 */
	private String title, primaryText, secondaryText;

	public NotificationBuilder2(Context context) {
		builder = new Notification.Builder(context);
    }

	@Override
	public void setWhen(long when) {
		builder.setWhen(when);
	}

	@Override
	public void setIcon(int icon) {
		builder.setSmallIcon(icon);
	}

	@Override
	public void setContentTitle(String ticker) {
		builder.setTicker(ticker);
	}

	@Override
	public void setProgress(int max, int progress, boolean indeterminate) {
		builder.setProgress(max, progress, indeterminate);
	}

	@Override
	public void setLargeIcon(Bitmap icon) {
		builder.setLargeIcon(icon);
	}

	@Override
	public void setOngoing(boolean onGoing) {
		builder.setOngoing(onGoing);
	}

	@Override
	public void setAutoCancel(boolean autoCancel) {
		builder.setOnlyAlertOnce(autoCancel);
	}

	@Override
	public void setContentIntent(PendingIntent contentIntent) {
		builder.setContentIntent(contentIntent);
	}

	@Override
	public void setPriority(int priority) {
		builder.setDefaults(priority);
	}

	@Override
	public void setContentText(String contentText) {
		// The value becomes the notification's title and is also stored for the expanded inbox
		// title.
		builder.setContentTitle(contentText);
		this.title = contentText;
	}

	@Override
	public void setContentInfo(String contentInfo) {
		this.primaryText = contentInfo;
	}

	@Override
	public void setTicker(String tickerText) {
		this.secondaryText = tickerText;
	}

	@Override
	public void setOnlyAlertOnce(boolean onlyAlertOnce) {
		builder.setAutoCancel(onlyAlertOnce);
	}

	@Override
	public boolean hasActionSlots() {
		// Actions are always supported by this builder.
		return true;
	}

	@Override
	public void addAction(int actionId, String actionText, PendingIntent pendingIntent) {
		builder.addAction(actionId,	actionText, pendingIntent);
	}

	@Override
	public void addLine(String line) {
		lines.add(line);
	}

	@Override
	public void setDeleteIntent(PendingIntent deletePendingIntent) {
		builder.setDeleteIntent(deletePendingIntent);
	}

	@Override
	public Notification build() {
		// Joins the two texts with " | " only when both are non-empty; e.g. "40%" and "2 min" give
		// "40% | 2 min", one alone gives itself, neither gives an empty text.
		StringBuilder summaryText = new StringBuilder();
		if (!TextUtils.isEmpty(primaryText)) {
			summaryText.append(primaryText);
		}

		if (!TextUtils.isEmpty(secondaryText)) {
			if (summaryText.length() > 0) {
				summaryText.append(" | ");
			}
			summaryText.append(secondaryText);
		}

		builder.setContentText(summaryText.toString());

		// Inbox style is set only when lines were added; otherwise the collapsed layout is used.
		if (!lines.isEmpty()) {
			Notification.InboxStyle inboxStyle = new Notification.InboxStyle();
			inboxStyle.setBigContentTitle(title);

			for (Object item : lines) {
				inboxStyle.addLine((String)item);
			}

			builder.setStyle(inboxStyle);
		}

		return builder.build();
    }
}
