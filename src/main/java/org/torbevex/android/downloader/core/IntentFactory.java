/*
 * Lets a notification action build its PendingIntent for a given download item when the
 * notification is shown.
 */
package org.torbevex.android.downloader.core;

import android.app.PendingIntent;
import android.content.Context;

import org.torbevex.android.downloader.data.DownloadInfo;

public interface IntentFactory {
	PendingIntent buildIntent(Context context, DownloadInfo item);
}
