/*
 * Callback that receives a resolved link together with its download status.
 */
package org.torbevex.android.downloader.activities;

import org.torbevex.android.downloader.data.DownloadStatus;

public interface DownloadChoiceListener {
	void onLinkResolved(String link, DownloadStatus downloadStatus);
}
