/*
 * Factory that builds one UnsupportedPartLoader per call with the given part index; ItemLoader
 * uses it for links with an unrecognized scheme.
 */
package org.torbevex.android.downloader.part;

import android.content.Context;

import org.torbevex.android.downloader.data.DownloadInfo;

final class UnsupportedPartLoaderFactory implements PartLoadingTaskFactory {
	@Override
	public BasePartLoadingTask create(int index, ItemLoader itemLoader, DownloadInfo item, Context context) {
		return new UnsupportedPartLoader(index, itemLoader, item, context);
	}
}
