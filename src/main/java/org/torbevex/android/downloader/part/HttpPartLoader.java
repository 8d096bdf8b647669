/*
 * Opens the HTTP stream for one part of a download and sets the output file position where that
 * part's bytes go. openStream builds a GET request with credentials, headers and a byte-range
 * offset, and gets a Response from the shared ConnectionPool. It then checks the status code and
 * the content length. The Response stays in a field until closeStream hands it back to the pool.
 * checkResponseCode turns HTTP status codes into the exception types that ItemLoader ranks when a
 * part finishes.
 */
package org.torbevex.android.downloader.part;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import org.torbevex.android.downloader.Logger;
import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.data.DownloadInfo;
import org.torbevex.android.downloader.error.CancelledException;
import org.torbevex.android.downloader.error.ConflictException;
import org.torbevex.android.downloader.error.FileException;
import org.torbevex.android.downloader.error.PausedException;
import org.torbevex.android.downloader.error.RetryException;
import org.torbevex.android.downloader.error.ServerUnavailableException;
import org.torbevex.android.downloader.error.StopException;
import org.torbevex.android.downloader.connection.ConnectionPool;
import org.torbevex.android.downloader.connection.RequestBuilder;
import org.torbevex.android.downloader.connection.Response;

public class HttpPartLoader extends BasePartLoadingTask {
	private static final String TAG = "UrlConnectionHttpPartLoader";
	public static final PartLoadingTaskFactory FACTORY = new HttpPartLoaderFactory();
	/**
	 * Set by openStream and cleared by closeStream, so each successful openStream has to be
	 * followed by closeStream before the next request on this task.
	 */
	private Response connection;
	private Context context;

	public HttpPartLoader(int index, ItemLoader itemLoader, DownloadInfo item, Context context) {
		super(index, itemLoader, item, context);
		this.context = context;
	}

	@Override
	protected InputStream openStream(String url, DownloadInfo item, Part part,
	    RandomAccessFile file) throws IOException, ConflictException, CancelledException,
	    PausedException, StopException, ServerUnavailableException, RetryException, FileException,
	    PartLoadingException {
		RequestBuilder builder = new RequestBuilder(url);
		builder.setCredentials(item.authName, item.authPass);
		builder.setCookie(item.getTitle());
		builder.setReferer(item.getUserAgent());
		// The same value is used as the Range start and as the file seek position, so it is an
		// absolute byte position in the output file.
		long offset = this.parts.getRemaining(part);
		if (item.acceptsRangeFlag()) {
			builder.setOffset(offset);
		} else if ( (offset > 0L) && (!this.parts.isPartOwned(part))) {
			throw new StopException();
		}
		Logger.trace(TAG, "executing http get");
		checkState();
		this.connection = ConnectionPool.getInstance().openResponse(this.context, builder.build());
		int statusCode = this.connection.getStatusCode();
		checkResponseCode(this.context, statusCode);
		// A 200 answer to a range request means the body starts at byte 0, so a non-head part
		// cannot use it and stops, while the head part discards its progress and rewrites from the
		// beginning.
		if (statusCode != 206) {
			Logger.trace(TAG, "partial loading is not supported");
			if (!this.parts.isPartOwned(part)) {
				Logger.debug(TAG, "Failed to start part loading, server did not return partial code");
				throw new StopException();
			}
			Logger.trace(TAG, "I'm first chunk, loading from begining");
			this.parts.resetPart(part);
			offset = 0L;
		}
		Logger.trace(TAG, "checking content length and type");
		long expectedLength = this.parts.getPartEnd(part);

		long contentLength = this.connection.getContentLength();
		// Either length at 0 or below counts as unknown and skips the check; for example, an
		// expected 5000 against a reported 3000 throws an IOException.
		if ( (contentLength > 0L) && (expectedLength > 0L) && (contentLength < expectedLength)) {
			Logger.trace(TAG, "response content length is less the expected. Expected: ", Long.valueOf(expectedLength),
			    ", actual: ", Long.valueOf(contentLength));
			throw new IOException("Server returned shorter file then expected");
		}
		Logger.trace(TAG, "getting response content");
		InputStream inputStream = this.connection.openStream();
		// Places the file pointer before returning, so the caller's writes land at the part's
		// offset, or at 0 after a reset.
		file.seek(offset);
		return inputStream;
	}

	@Override
	protected void closeStream() throws IOException {
		super.closeStream();
		// super.closeStream runs first, then the Response goes back to the pool and the field is
		// cleared.
		ConnectionPool.getInstance().releaseResponse(this.connection);
		this.connection = null;
	}

	/**
	 * 200 falls through to 206, and both return normally. 401 becomes PartLoadingException, which
	 * ItemLoader turns into a need-authorization state. 403 and 404 give a FileException with the
	 * link-expired text. 409 and 503 map to their own exceptions.
	 */
	public static void checkResponseCode(Context context, int code) throws IOException, ConflictException,
	    ServerUnavailableException, FileException, PartLoadingException {
		Logger.debug(TAG, "checking responce code: ", Integer.valueOf(code));
		switch (code) {
			case 200:
				;
			case 206:
				return;
			case 401:
				throw new PartLoadingException();
			case 403:
				throw new FileException(context.getString(R.string.link_expired_error));
			case 404:
				throw new FileException(context.getString(R.string.link_expired_error));
			case 409:
				throw new ConflictException();
			case 503:
				throw new ServerUnavailableException();
		}
		// Codes from 401 to 499 that have no case above become FileNotFoundException, which
		// ItemLoader.isRetryable treats as final. Code 400 and every other code give a plain
		// IOException, which is treated as retryable.
		if ( (code > 400) && (code < 500)) {
			throw new FileNotFoundException("server returned " + code);
		}
		throw new IOException("server returned " + code);
	}
}
