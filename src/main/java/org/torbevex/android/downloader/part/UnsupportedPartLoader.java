/*
 * Loader for links whose scheme is neither HTTP nor FTP. Every call to openStream throws
 * FileNotFoundException with the link taken from the item at construction. ItemLoader treats that
 * error as not retryable and fails the item with its message.
 */
package org.torbevex.android.downloader.part;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import org.torbevex.android.downloader.data.DownloadInfo;

public class UnsupportedPartLoader extends BasePartLoadingTask {
	public static final PartLoadingTaskFactory FACTORY = new UnsupportedPartLoaderFactory();
	private String url;

	public UnsupportedPartLoader(int index, ItemLoader itemLoader, DownloadInfo item,
	    Context context) {
		super(index, itemLoader, item, context);
		this.url = item.uri;
	}

	@Override
	protected InputStream openStream(String link, DownloadInfo item, Part part,
	    RandomAccessFile file) throws FileNotFoundException {
		throw new FileNotFoundException("Unsupported protocol or protocol is missing in link: " + this.url);
	}
}
