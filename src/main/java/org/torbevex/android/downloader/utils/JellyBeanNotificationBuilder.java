/*
 * Implements the app's notification builder interface on top of the platform Notification.Builder.
 * Most setters pass straight through. The left and right texts are held back and, when build is
 * called, joined into a single content line.
 */
package org.torbevex.android.downloader.utils;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class JellyBeanNotificationBuilder implements NotificationBuilder {
	private Notification.Builder mBuilder;
	private String mLeftText;
	private String mRightText;

	public JellyBeanNotificationBuilder(Context ctx) {
		mBuilder = new Notification.Builder(ctx);
	}

	@Override
	public void setWhen(long when) {
		mBuilder.setWhen(when);
	}

	@Override
	public void setSmallIcon(int smallIcon) {
		mBuilder.setSmallIcon(smallIcon);
	}

	@Override
	public void setTicker(String ticker) {
		mBuilder.setTicker(ticker);
	}

	@Override
	public void setProgress(int size, int alreadyLoaded, boolean indeterminate) {
		mBuilder.setProgress(size, alreadyLoaded, indeterminate);
	}

	@Override
	public void setLargeIcon(Bitmap largeIcon) {
		mBuilder.setLargeIcon(largeIcon);
	}

	@Override
	public void setOngoing(boolean onGoing) {
		mBuilder.setOngoing(onGoing);
	}

	@Override
	public void setOnlyAlertOnce(boolean alertOnce) {
		mBuilder.setOnlyAlertOnce(alertOnce);
	}

	@Override
	public void setContentIntent(PendingIntent intent) {
		mBuilder.setContentIntent(intent);
	}

	@Override
	public void setDefaults(int defaults) {
		mBuilder.setDefaults(defaults);
	}

	@Override
	public void setContentTitle(String title) {
		mBuilder.setContentTitle(title);
	}

	/**
	 * Only stored here; it becomes part of the content text in build.
	 */
	@Override
	public void setLeftText(String leftText) {
		mLeftText = leftText;
	}

	@Override
	public void setRightText(String rightText) {
		mRightText = rightText;
	}

	@Override
	public void setAutoCancel(boolean autoCancel) {
		mBuilder.setAutoCancel(autoCancel);
	}

	@Override
	public boolean isActionButtonsSupported() {
		// Action buttons are available because Notification.Builder.addAction exists from Jelly
		// Bean on, the level this class targets.
		return true;
	}

	@Override
	public void addAction(int iconRes, String buttonText, PendingIntent intent) {
		mBuilder.addAction(iconRes, buttonText, intent);
	}

	@Override
	public Notification build() {
		// Joins the two texts with " | ", and empty parts are dropped: left "45%" and right "1
		// MB/s" give "45% | 1 MB/s", only the right text gives "1 MB/s", and both empty give an
		// empty line.
		final StringBuilder text = new StringBuilder();
		if (!TextUtils.isEmpty(mLeftText)) {
			text.append(mLeftText);
		}
		if (!TextUtils.isEmpty(mRightText)) {
			if (text.length() > 0) {
				text.append(" | ");
			}
			text.append(mRightText);
		}
		mBuilder.setContentText(text.toString());
		return mBuilder.build();
	}
}
