/*
 * Serves download intents by resolving a storage entry for the intent's data URI. Missing entries
 * are fetched over HTTP, and stale ones are revalidated with a HEAD request; success or failure is
 * then broadcast. onCreate builds the storage and an optional request factory from the service's
 * meta-data, and handleCommand parses each intent into IntentParams before calling handleRequest.
 * Requests go through the factory while the service counts as online. A failed factory request
 * marks the service offline for five minutes and is retried once as a plain request. The HTTP
 * client is created lazily, once, under the service's lock and is then shared by all requests.
 */
package org.torbevex.android.commons.downloader;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Date;

import lombok.SneakyThrows;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.params.HttpConnectionParams;

/**
 * performs downloading task
 * 
 */
public class DownloaderService extends MultithreadingService {

	public static final String AUTHORITY = "authority";

	public static final String ACTION_DOWNLOAD_COMPLETE = "action_download_complete";
	public static final String ACTION_DOWNLOAD_FAILED = "action_download_failed";

	public static final String OPTION_RETRIEVE_CACHEONLY = "option_retrieve_cacheonly";
	public static final String OPTION_UPDATE_OUTDATED = "option_update_outdated";

	// extra of failure broadcast telling whether the request is scheduled for retry
	public static final String EXTRA_SCHEDULED_FOR_RETRY = "DownloaderService.scheduledForRetry";

	private static final String CACHE_STRATEGY_KEY = "cacheStrategy";
	private static final String CONNECTION_MANAGER_KEY = "connectionManager";

	/**
	 * Default age of ten minutes after which a stored entry counts as stale, for requests that ask
	 * for updates.
	 */
	private static final long DEFAULT_OUTDATED_MS = 10 * 60 * 1000;

	/**
	 * How long a factory failure keeps the service treating itself as offline: five minutes.
	 */
	private static final long OFFLINE_RETRY_MS = 5 * 60 * 1000;

	private static final String TAG2 = "DownloaderService";
	private static final boolean DEBUG2 = false;

	/**
	 * Five MiB cap, checked against Content-Length and also passed to the copy step.
	 */
	private static final int MAX_DOWNLOAD_BYTES = 5 * 1024 * 1024;

	private static final String USER_AGENT = "Mozilla/5.0 (Linux; U; Android 2.2; en-us; Nexus One Build/FRF91) "
			+ "AppleWebKit/533.1 (KHTML, like Gecko) " + "Version/4.0 Mobile Safari/533.1";

	/**
	 * Returned as the task key for intents without data, so all of them share one key.
	 */
	private static final Uri EMPTY_URI = Uri.parse("empty://uri");

	/**
	 * stores downloaded files
	 */
	private DownloadStorage cacheStrategy;

	/**
	 * creates requests for http download.
	 */
	private RequestFactory connectionManager;

	/**
	 * http client, created lazily.
	 */

	volatile HttpBackend httpClient;

	/**
	 * time when connection manager failed, 0 while online
	 * 
	 */
	private volatile long offlineSince;

	private long outdatedThresholdMs = DEFAULT_OUTDATED_MS;

	@Override
	protected Object getTaskKey(Intent intent) {
		return getRequestUri(intent);
	}

	@Override
	protected int getMaxThreads() {

		return 4;
	}

	protected Uri getRequestUri(Intent intent) {
		Uri uri = intent.getData();
		return uri == null ? EMPTY_URI : uri;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// If the package manager cannot find this service, metaData stays null and the defaults
		// below apply.
		Bundle metaData = null;
		try {
			ServiceInfo serviceInfo = getPackageManager().getServiceInfo(new ComponentName(this, getClass()),
					PackageManager.GET_META_DATA);
			metaData = serviceInfo.metaData;
		} catch (PackageManager.NameNotFoundException e) {
			// do nothing yet
		}

		try {
			cacheStrategy = createCacheStrategy(metaData);

			connectionManager = createConnectionManager(metaData);

			Log.i(TAG2, "CacheStrategy: " + cacheStrategy);
			Log.i(TAG2, "ConnectionManager: " + connectionManager);

			// setOffline(true) clears the offline mark, so the first requests try the request
			// factory.
			setOffline(true);
		} catch (Exception e) {
			// Any setup failure, including an unknown class name in meta-data, aborts service
			// creation.
			throw new RuntimeException("Failed to setup DownloaderService", e);
		}

	}

	private RequestFactory createConnectionManager(Bundle metaData) throws ClassNotFoundException,
			IllegalAccessException, InstantiationException {

		RequestFactory result = null;
		if (metaData == null) {
			return result;
		}

		String className = metaData.getString(CONNECTION_MANAGER_KEY);

		// Without meta-data, or with an empty or "none" class name, no factory is used and every
		// request is sent as a plain HttpGet or HttpHead.
		if (className == null || "".equals(className) || "none".equals(className)) {
			return result;
		}

		// The named class needs a public no-argument constructor. It is attached to the service
		// and then restores its settings from the same meta-data bundle.
		result = (RequestFactory) Class.forName(className).newInstance();
		result.attach(this);
		result.restoreState(metaData);
		return result;
	}

	private DownloadStorage createCacheStrategy(Bundle metaData) throws ClassNotFoundException, IllegalAccessException,
			InstantiationException {

		DownloadStorage result;
		// Missing meta-data or a missing key falls back to SizeBasedFileCacheStrategy, whereas an
		// explicit empty or "none" value throws.
		if (metaData == null) {
			result = new SizeBasedFileCacheStrategy();
		} else {

			String className = metaData.getString(CACHE_STRATEGY_KEY);

			if (className == null) {
				result = new SizeBasedFileCacheStrategy();
			} else {

				if ("none".equals(className) || "".equals(className)) {
					throw new IllegalStateException("you must set " + CACHE_STRATEGY_KEY + " meta-data properly");
				}

				result = (DownloadStorage) Class.forName(className).newInstance();
			}

		}

		result.attach(this);
		// restoreState always receives a bundle, an empty one when no meta-data was found.
		result.restoreState(metaData == null ? new Bundle() : metaData);

		return result;
	}

	@Override
	protected void handleCommand(Intent command, int queueSize) {

		if (command == null) {
			return;
		}

		IntentParams params = new IntentParams(command);

		if (!params.isValid()) {
			// Invalid intents get a failure broadcast whose retry flag comes from hasRetriesLeft.
			broadcastFailure(params, hasRetriesLeft(command, queueSize));
		} else {
			try {
				handleRequest(params);
			} catch (Exception e) {
				Log.e(TAG2, "Failed to handle intent: ", e);
				// The failure is broadcast before rethrowing, so receivers hear about it while the
				// exception still reaches the caller.
				broadcastFailure(params, hasRetriesLeft(command, queueSize));
				throw e;
			}
		}
	}

	@Override
	protected void finishWork() {

		if (this.cacheStrategy != null)
			this.cacheStrategy.clear();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		cacheStrategy = null;
		connectionManager = null;

		if (httpClient != null) {
			// The client is shut down from a separate thread, not on the thread running onDestroy.
			new ClientShutdownThread(this).start();
			httpClient = null;
		}

	}

	private void handleRequest(IntentParams params) {
		Uri uri = params.getUri();
		Object entry = cacheStrategy.fromUri(uri);

		// A present entry is revalidated only when stale, and an absent one is downloaded.
		// Revalidation failures are logged, and the old copy is still reported as success.
		if (cacheStrategy.contains(entry)) {
			if (isStale(params, entry)) {
				try {
					revalidate(uri, entry);
				} catch (IOException e) {
					Log.w(TAG2, "failed to update, will respond with success with old copy", e);
				}
			}
		} else {
			download(uri, entry);
		}

		// Reached for both fresh and cached entries; a failed download throws before this point,
		// so no success is sent for it.
		broadcastSuccess(params, cacheStrategy.createUri(entry, params.getAuthority()));
	}

	private void revalidate(Uri uri, Object entry) throws IOException {
		// Taken before the HEAD request, so the corrected age is measured against the moment it
		// was sent.
		long timestamp = System.currentTimeMillis();
		try {

			HttpHead request;
			boolean useConnectionManager = false;

			// The factory is bypassed while offline or when none is configured.
			if (connectionManager == null || !isOnline()) {
				request = new HttpHead(toAsciiUrl(uri));
			} else {
				request = connectionManager.createHead(toAsciiUrl(uri));
				useConnectionManager = true;
			}

			HttpResponse response = null;
			try {
				response = getHttpClient().execute2(request);
			} catch (Exception e) {
				// A factory failure while the factory reports itself available marks the service
				// offline and retries once with a plain HEAD. Any other failure goes to the outer
				// catch.
				if (useConnectionManager && connectionManager.isAvailable()) {
					setOffline(false);
					response = getHttpClient().execute2(new HttpHead(toAsciiUrl(uri)));
				} else {
					throw e;
				}
			}

			Header lastModifiedHdr = response.getLastHeader("Last-Modified");
			Header dateHdr = response.getLastHeader("Date");

			// Without both headers there is nothing to compare, so the cached copy is kept.
			if (lastModifiedHdr == null || dateHdr == null) {
				return;
			}

			long lastModified = Date.parse(lastModifiedHdr.getValue());
			long date = Date.parse(dateHdr.getValue());

			// Date.parse yields milliseconds since the epoch; non-positive results leave the
			// cached copy as it is.
			if (lastModified <= 0 || date <= 0) {
				return;
			}

			long correctedAge = computeCorrectedAge(timestamp, date, lastModified);

			// cached copy is newer than the last modification on server
			if (correctedAge < cacheStrategy.getTimestamp(entry)) {
				cacheStrategy.setTimestamp(entry, timestamp);
				return;
			}

		} catch (Exception e) {
			// Any error during revalidation keeps the cached copy and skips the download.
			Log.w(TAG2, "Failed to open connection, lets use cached copy", e);
			return;
		}

		// Reached only when the server's corrected modification time is not earlier than the
		// stored timestamp.
		download(uri, entry);
	}

	/**
	 * converts server's last modification time to local clock
	 */
	private long computeCorrectedAge(long timestamp, long date, long lastModified) {
		// Shifts Last-Modified by the gap between the local clock and the server's Date header.
		return lastModified + timestamp - date;
	}

	// stream errors are rethrown unchecked
	@SneakyThrows
	private void download(Uri uri, Object entry) {
		OutputStream os = null;
		InputStream is = null;

		// Both streams are closed in finally whether or not the copy succeeds. Errors from opening
		// or copying propagate unchecked through SneakyThrows.
		try {
			is = openStream(uri);
			os = cacheStrategy.openOutputStream(entry);

			FileUtils.copyLimited(is, os, MAX_DOWNLOAD_BYTES, 1024);

		} finally {

			if (is != null) {
				is.close();
			}

			if (os != null) {
				os.close();
			}
		}

		cacheStrategy.remove(entry);
	}

	@SneakyThrows
	private InputStream openStream(Uri uri) {

		HttpGet request;
		boolean useConnectionManager = false;

		// The same converted URL is used for the factory request and the plain fallback.
		String url = toAsciiUrl(uri);

		if (connectionManager == null || !isOnline()) {
			request = new HttpGet(url);
		} else {
			request = connectionManager.createGet(url);
			useConnectionManager = true;
		}

		HttpResponse response = null;
		try {
			response = getHttpClient().execute3(request);
		} catch (IOException e) {
			// Only IOException triggers the plain fallback here, unlike revalidate, which catches
			// any Exception.
			if (useConnectionManager && connectionManager.isAvailable()) {
				setOffline(false);
				response = getHttpClient().execute3(new HttpGet(url));
			} else {
				throw e;
			}
		}

		Header contentLengthHdr = response.getFirstHeader("Content-Length");

		// A declared Content-Length over the cap fails before any body is read; a response without
		// the header is left to the copy step.
		if (contentLengthHdr != null) {
			long contentLength = Long.parseLong(contentLengthHdr.getValue());
			if (contentLength > MAX_DOWNLOAD_BYTES) {
				throw new IOException("Attempted to download too much");
			}
		}

		return response.getEntity().getContent();
	}

	/**
	 * The parameter means online: true clears offlineSince, and false stamps the current time.
	 */
	private synchronized void setOffline(boolean online) {
		if (online) {
			offlineSince = 0;
		} else {
			offlineSince = System.currentTimeMillis();
		}
	}

	private synchronized boolean isOnline() {
		if (offlineSince == 0) {
			return true;
		}

		long offlineTimeMs = System.currentTimeMillis() - offlineSince;

		// Example: marked offline at time T, a call at T plus 4 minutes returns false. At T plus 5
		// minutes the mark is cleared and the factory is tried again.
		if (offlineTimeMs >= OFFLINE_RETRY_MS) {
			// reset mark and retry
			setOffline(true);
			return true;
		} else {
			return false;
		}
	}

	private HttpBackend getHttpClient() {

		// Double-checked: the volatile field lets later calls skip the lock, and the second check
		// under the lock keeps concurrent first callers from building two clients.
		if (httpClient != null) {
			return httpClient;
		}

		synchronized (this) {
			if (httpClient != null) {
				return httpClient;
			}

			HttpBackend result = HttpBackendFactory.create(USER_AGENT, this);

			// Socket read and connect timeouts are 2500 ms each, and redirects are followed.
			HttpConnectionParams.setSoTimeout(result.getParams(), 2500);
			HttpConnectionParams.setConnectionTimeout(result.getParams(), 2500);
			result.getParams().setParameter("http.protocol.handle-redirects", true);
			httpClient = result;
			return result;
		}
	}

	private String toAsciiUrl(Uri source) {
		// Used when parsing fails: the original string with spaces replaced by %20.
		String response = source.toString().replaceAll(" ", "%20");
		try {
			URL tmp = new URL(source.toString());
			// URI's multi-argument constructor quotes characters that are illegal in each
			// component; passing null as the fragment drops any fragment.
			response = new URI(tmp.getProtocol(), tmp.getUserInfo(), tmp.getHost(), tmp.getPort(), tmp.getPath(),
					tmp.getQuery(), null).toString();
		} catch (URISyntaxException e) {
			Log.d(TAG2, "URI is not converted into ascii string");
		} catch (MalformedURLException e) {
			Log.d(TAG2, "URI is not converted into ascii string");
		}
		return response;
	}

	private boolean isStale(IntentParams params, Object file) {
		// Stale only when the request asked for updates and the entry's age exceeds the threshold;
		// with the default 600000 ms, an entry stored 11 minutes ago is stale.
		return params.isUpdateOutdated() && System.currentTimeMillis() - cacheStrategy.getTimestamp(file) > outdatedThresholdMs;
	}

	private void broadcastSuccess(IntentParams params, Uri destUri) {

		Intent intent = new Intent(params.getActionDownloadComplete());
		intent.setData(destUri);
		intent.putExtras(params.getExtras());
		// The original request URI travels as request_url next to the caller's extras, while the
		// data holds the storage URI.
		intent.putExtra("request_url", params.getUri().toString());

		sendBroadcast(intent);
	}

	private void broadcastFailure(IntentParams params, boolean scheduledForRetry) {

		String action = params.getActionDownloadFailed();
		// Without a failure action nothing is broadcast.
		if (TextUtils.isEmpty(action)) {
			Log.w(TAG2, "No Action for Download failed. Not able to respond failure message");
			return;
		}

		Intent intent = new Intent(action);
		if (params.getUri() != null) {
			intent.setData(params.getUri());
		}
		intent.putExtras(intent.putExtras(params.getExtras()));
		intent.putExtra(EXTRA_SCHEDULED_FOR_RETRY, scheduledForRetry);
		sendBroadcast(intent);
	}

	/**
	 * can be called to set threshold for outdated files
	 */
	void setOutdatedThreshold(long newValueMs) {
		this.outdatedThresholdMs = newValueMs;
	}

}
