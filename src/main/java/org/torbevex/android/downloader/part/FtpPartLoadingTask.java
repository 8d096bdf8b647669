/*
 * Supplies streams for BasePartLoadingTask by opening a pooled response for the item's link at the
 * offset the loader reports for a part. It falls back to offset 0 when the item does not accept
 * ranges or when the first request gets no response. The file is seeked to the offset actually
 * used.
 */
package org.torbevex.android.downloader.part;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;

import org.torbevex.android.downloader.core.UrlPercentEncoder;
import org.torbevex.android.downloader.data.DownloadInfo;
import org.torbevex.android.downloader.error.ServerUnavailableException;
import org.torbevex.android.downloader.error.StopException;
import org.torbevex.android.downloader.connection.ConnectionPool;
import org.torbevex.android.downloader.connection.DownloadRequest;
import org.torbevex.android.downloader.connection.RequestBuilder;
import org.torbevex.android.downloader.connection.Response;

public class FtpPartLoadingTask extends BasePartLoadingTask {

	public static final PartLoadingTaskFactory FACTORY = new FtpPartLoadingTaskFactory();
	private static final String TAG6 = "FtpPartLoadingTask";
	private Response connection;
	private final Context context2;

	public FtpPartLoadingTask(int taskIndex, ItemLoader parts, DownloadInfo item, Context c) {
		super(taskIndex, parts, item, c);
		context2 = c;
	}

	@Override
	protected InputStream openStream(String link, DownloadInfo item, Part p, RandomAccessFile f)
			throws IOException, StopException, ServerUnavailableException {

		// The link is percent-encoded before being parsed as a URL.
		URL u = new URL(UrlPercentEncoder.percentEncode(link));
		String path = u.getFile();

		long offset = parts.getRemaining(p);
		// unable to open file with offset, so backup to starting offset
		if (offset > 0 && !item.acceptsRangeFlag()) {
			if (!parts.isPartOwned(p)) {
				throw new StopException();
			}
			parts.resetPart(p);
			offset = 0;
		}

		DownloadRequest req = new RequestBuilder(link).setOffset(offset).build();

		connection = ConnectionPool.getInstance().openResponse(context2, req);
		// A missing response triggers one retry without an offset. The part is reset only when it
		// is owned.
		if (connection == null) {
			if (offset > 0 && parts.isPartOwned(p)) {
				parts.resetPart(p);
				offset = 0;
			}
			ConnectionPool.getInstance().releaseResponse(connection);
			req = new RequestBuilder(link).build();
			connection = ConnectionPool.getInstance().openResponse(context2, req);
		}

		if (connection.openStream() == null)
			throw new ServerUnavailableException();

		// Moves the file position to the request offset so copyStream's writes line up with the
		// bytes received.
		f.seek(offset);

		return connection.openStream();
	}

	/**
	 * Also returns the response to the pool and drops it, so every part opens a fresh one.
	 */
	@Override
	protected void closeStream() throws IOException {
		super.closeStream();
		ConnectionPool.getInstance().releaseResponse(connection);
		connection = null;
	}

}
