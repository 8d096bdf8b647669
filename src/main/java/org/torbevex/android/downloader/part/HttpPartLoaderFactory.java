/*
 * Factory that builds one HttpPartLoader per call with the given part index; ItemLoader uses it
 * for links that start with "http".
 */
package org.torbevex.android.downloader.part;

import android.content.Context;

import org.torbevex.android.downloader.data.DownloadInfo;

final class HttpPartLoaderFactory implements PartLoadingTaskFactory {
	@Override
	public BasePartLoadingTask create(int index, ItemLoader itemLoader, DownloadInfo item, Context context) {
		return new HttpPartLoader(index, itemLoader, item, context);
	}
}
