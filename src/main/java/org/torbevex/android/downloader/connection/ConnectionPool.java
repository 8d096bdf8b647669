/*
 * Keeps at most one idle response per equal DownloadRequest, so a later open can reuse the
 * connection instead of connecting again. releaseResponse parks a reusable response and posts a
 * delayed what=0 message to a CloseHandler on a dedicated watchdog thread. openResponse removes a
 * parked response and cancels that message; if the delay runs out first, the handler closes the
 * response. idleResponses is guarded by this pool's monitor, which the handler also locks.
 */
package org.torbevex.android.downloader.connection;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.torbevex.android.downloader.Logger;

public class ConnectionPool{

	/**
	 * Maps each DownloadRequest to its parked AbstractResponse. It is read and written only while
	 * holding this pool's lock.
	 */
	final Map idleResponses;


	private static final String TAG = "ConnectionPool";

	private static final long DEFAULT_KEEP_ALIVE_MILLIS = TimeUnit.MINUTES.toMillis(1);

	private final Handler handler;
	private final long keepAliveMillis;


	@SuppressLint("HandlerLeak")
	ConnectionPool(long keepAliveMillis) {
		idleResponses = new HashMap();
		this.keepAliveMillis = keepAliveMillis;

		HandlerThread watchDogThread = new HandlerThread("ConnectionPoolWatchdog");
		watchDogThread.start();
		handler = new CloseHandler(this, watchDogThread.getLooper());
	}

	private static ConnectionPool INSTANCE = new ConnectionPool(DEFAULT_KEEP_ALIVE_MILLIS);

	public static ConnectionPool getInstance() {
		return INSTANCE;
	}

	public final Response openResponse(Context context, DownloadRequest request) {
			Response response = null;
			synchronized (ConnectionPool.this) {
				response = (Response) idleResponses.remove(request);

				if (response != null) {
					// Cancels the pending timed close, so the watchdog cannot disconnect a
					// response the caller now owns.
					handler.removeMessages(0, (AbstractResponse)response);
					return response;
				}
			}

			return createResponse(context, request);
	}

	public final void releaseResponse(Response response) {
			if (response == null) {
				return;
			}
			if (!(response instanceof AbstractResponse)) {
				throw new IllegalArgumentException("ConnectionPool can close only responses created by it");
			}
			AbstractResponse abstractResponse = (AbstractResponse)response;
			if (abstractResponse.isReusable()) {
					Object displaced;
					synchronized(ConnectionPool.this) {
						displaced = idleResponses.put(abstractResponse.getRequest(), response);
						Message message = Message.obtain(handler, 0, abstractResponse);
						// With the default keep-alive, a response released now is closed one
						// minute later unless it is reopened first.
						handler.sendMessageDelayed(message, keepAliveMillis);
					}
					// A response parked under an equal request has left the pool, so its timed
					// close would skip it.
					if (displaced != null && displaced != response) {
						handler.removeMessages(0, displaced);
						try {
							((AbstractResponse) displaced).close();
						} catch (Exception e1) {
							Logger.warn(TAG, "Failed to close connection", e1);
						}
					}
			} else {
				// A non-reusable response is closed at once rather than parked.
				try {
					abstractResponse.close();
				} catch (Exception e1) {
					Logger.warn(TAG, "Failed to close connection", e1);
				}
			}
	}

	protected Response createResponse(Context context, DownloadRequest request) {
		String protocol = request.url;

		AbstractResponse answer = null;

		// The URL prefix picks the class. A URL starting with "ftps" also matches "ftp" and goes
		// to FtpResponse, which chooses its client from the parsed scheme.
		if (protocol.startsWith("http") || protocol.startsWith("https")) {
			answer =  new HttpResponse2(context, request);
		} else if (protocol.startsWith("ftp") || protocol.startsWith("ftps")) {
			answer =  new FtpResponse(request);
		} else {
			throw new UnsupportedOperationException("Unsupported protocol in link: " + protocol);
		}
		return answer;
	}
}
