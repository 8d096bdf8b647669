/*
 * Probes a download item's remote resource before the real transfer: it works out the size,
 * whether byte ranges are supported and the MIME type, over HTTP or FTP. It then picks a target
 * directory and may preallocate the part file. Finally it stores the item and hands it to
 * ManageItemService as pending or paused. execute drives the flow: fillItemData picks a prober by
 * scheme and SDK level, and each prober calls detectType, ensureDirectoryIsSet, updateData and
 * allocateFile in that order, setting the type only once allocation succeeds. Errors lead to
 * retryDownload, failDownload or a user-interaction state with a notification. The shared Handler
 * posts database progress updates during allocation and delivers the content-change callbacks that
 * can stop it.
 */
package org.torbevex.android.downloader.justin;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.tika.Tika;
import org.torbevex.android.commons.executor.Task;
import org.torbevex.android.commons.utils.Base64;
import org.torbevex.android.commons.utils.Calculus;
import org.torbevex.android.downloader.Log;
import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.activities.LoadingItemActivity;
import org.torbevex.android.downloader.data.AllowedConnection;
import org.torbevex.android.downloader.data.Category;
import org.torbevex.android.downloader.data.LoadingItem;
import org.torbevex.android.downloader.data.LoadingItemAccess;
import org.torbevex.android.downloader.data.LoadingItemEx;
import org.torbevex.android.downloader.data.UserInteractionType;
import org.torbevex.android.downloader.exceptions.HttpConflict;
import org.torbevex.android.downloader.exceptions.ReadException;
import org.torbevex.android.downloader.exceptions.ServerUnavailable;
import org.torbevex.android.downloader.exceptions.WriteException;
import org.torbevex.android.downloader.loader.ApacheHttpPartLoadingTask;
import org.torbevex.android.downloader.loader.FtpPartLoadingTask;
import org.torbevex.android.downloader.loader.HTTPUnauthorizedException;
import org.torbevex.android.downloader.services.ManageItemService;
import org.torbevex.android.downloader.settings.LDSettings;
import org.torbevex.android.downloader.utils.ConnectionUtils;
import org.torbevex.android.downloader.utils.HttpClientFactory;
import org.torbevex.android.downloader.utils.NetworkStateMonitor;
import org.torbevex.android.downloader.utils.NotificationBuilder;
import org.torbevex.android.downloader.utils.NotificationBuilderCompat;
import org.torbevex.android.downloader.utils.URLEncoder;

public class JustInTask implements Task {
	private static final String	TAG	= "JustInTask";

	/**
	 * The item being probed; the probers and allocateFile fill in its size, range flag, directory,
	 * progress and type.
	 */
	private LoadingItem			mItem;
	private LoadingItemAccess	mAccess;

	private Context				mContext;
	private NetworkStateMonitor	mNetworkStateMonitor;
	/**
	 * Handler that runs both the content observer callbacks and the posted progress updates during
	 * preallocation.
	 */
	private Handler				mHandler;



	public JustInTask(Context ctx,
			LoadingItem item,
			LoadingItemAccess access,
			NetworkStateMonitor networkMonitor, 
			Handler handler)
	{
		mContext = ctx;
		mItem = item;
		mAccess = access;
		mNetworkStateMonitor = networkMonitor;
		mHandler = handler;
	}



	@Override
	public void execute() throws Exception {
		// Clears any notification left from an earlier state of this item before probing starts.
		ManageItemService.cancelNotification(mContext, mItem);
		// A false result means the prober has already recorded a fail, retry or interaction state,
		// so nothing more is done here.
		if (fillItemData(mItem)){
			// HTML is checked only after fillItemData has set the item's type.
			if (LDSettings.Common.checkHtmlPages(mContext) 
					&& isHtmlPage(mItem)){
				markAsNeedUserInteration(UserInteractionType.HTML_TYPE);
			} else {
				// The probed data is saved before pause or pending, so the service sees the
				// filled-in size and type.
				mAccess.updateJustInItem(mItem);
				if (mItem.shouldPauseAfterCheck()){
					ManageItemService.pause(mContext, mItem.id);
				} else {
					ManageItemService.pending(mContext, mItem);
				}
			}
		}
	}



	private void markAsNeedUserInteration(
			UserInteractionType interactionType) {
		// A progress of -1 goes together with the interaction flag when the item is saved in full.
		mItem.progress = -1;
		mItem.setRequireUserInteration(interactionType);				
		mAccess.updateItemFull(mItem);
		showHtmlLoadingNotification(mItem);		
	}



	private boolean isHtmlPage(LoadingItem item) {
		String type = item.getType();
		return type != null && type.startsWith("text/html");
	}



	/**
	 * return false, if failed
	 */
	private boolean fillItemData(LoadingItem item){
		// Throws on a null or empty URL instead of returning false, so execute propagates it to
		// the caller.
		String url = item.url;
		if (TextUtils.isEmpty(url)){
			throw new IllegalArgumentException(
					mContext.getString(R.string.no_rotocol_error));
		}
		// Any URL starting with "ftp" takes the FTP branch; everything else is treated as HTTP.
		if (url.startsWith("ftp") || url.startsWith("ftps")){
			Log.d("JustInTask", "JustIn ftp");
			return fillFtpData(item);
		}
		Log.d("JustInTask", "JustIn http");
		// Android API level 9 and newer use HttpURLConnection; older levels use the Apache client.
		if (Build.VERSION.SDK_INT >= 9){
			return lightweightFillHttpData(item);
		} else {
			return heawyheightFillHttpData(item);
		}
	}


	/**
	 * To reduce amount of data. Implies api 9+
	 */
	private boolean lightweightFillHttpData(LoadingItem item){
		HttpURLConnection urlConnection = null;
		try {
			URL url = new URL(URLEncoder.encode(item.url));

			urlConnection = (HttpURLConnection) url.openConnection();
			int socketTimeout = LDSettings.Common.getSocketTimeout(mContext);
			urlConnection.setConnectTimeout(socketTimeout);
			urlConnection.setReadTimeout(socketTimeout);

			// Asking for bytes from offset 1 tests range support: a 206 reply means the server
			// honours ranges, and its length then lacks the first byte.
			urlConnection.setRequestProperty("Range", "bytes=1-");
			urlConnection.setRequestProperty("User-Agent", LDSettings.UserAgent.getUserAgent(mContext));
			// Asks for no compression, so Content-Length counts the raw file bytes.
			urlConnection.setRequestProperty("Accept-Encoding", "identity");
			if (!TextUtils.isEmpty(item.authName)){
				urlConnection.setRequestProperty("Authorization", "Basic "
						+ Base64.encodeToString((item.authName + ":"
								+ item.authPass).getBytes(),
								2));				
			}
			if (item.getParentPageLink() != null){
				urlConnection.setRequestProperty("Referer", item.getParentPageLink());
			}
			if (item.getCookies() != null){
				urlConnection.setRequestProperty("Cookie", item.getCookies());
			}
			// ConnectionUtils.connect returns the connection to use from here on, so the variable
			// is reassigned.
			urlConnection = ConnectionUtils.connect(urlConnection);

			// Throws on status codes it rejects; the exception reaches handleHttpException through
			// the catch below.
			ApacheHttpPartLoadingTask.checkStatusCode(mContext, 
					urlConnection.getResponseCode());

			boolean acceptsRange = false;
			if (urlConnection.getResponseCode() == HttpStatus.SC_PARTIAL_CONTENT){
				acceptsRange = true;
			}

			long size = urlConnection.getContentLength();
			String type = urlConnection.getContentType();

			Log.d(TAG, "acceptsRange = ", acceptsRange);
			Log.d(TAG, "size = ", size);

			// When getContentLength reports unknown, the raw header is parsed, which also handles
			// values too big for an int; a malformed header keeps the size at -1.
			if (size < 0L){
				String length = urlConnection.getHeaderField("Content-Length");
				if (length != null){
					try {
						size = Long.parseLong(length);
					} catch (NumberFormatException e){
					}
				}				
			}
			// Restores the skipped first byte: a 206 reply of 999 bytes for bytes=1- gives a total
			// size of 1000.
			if (acceptsRange && size > -1L){
				size++;
			}
			// Still unknown, so the same URL is requested again without a Range header and the
			// full response length is used, possibly still -1; acceptsRange keeps its earlier
			// value.
			if (size < 0L){
				urlConnection.disconnect();
				urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setConnectTimeout(socketTimeout);
				urlConnection.setReadTimeout(socketTimeout);

				urlConnection.setRequestProperty("User-Agent", LDSettings.UserAgent.getUserAgent(mContext));
				urlConnection.setRequestProperty("Accept-Encoding", "identity");

				if (item.getParentPageLink() != null){
					urlConnection.setRequestProperty("Referer", item.getParentPageLink());
				}
				if (item.getCookies() != null){
					urlConnection.setRequestProperty("Cookie", item.getCookies());
				}
				if (!TextUtils.isEmpty(item.authName)){
					urlConnection.setRequestProperty("Authorization", "Basic "
							+ Base64.encodeToString((item.authName + ":"
									+ item.authPass).getBytes(),
									2));				
				}
				urlConnection = ConnectionUtils.connect(urlConnection);

				ApacheHttpPartLoadingTask.checkStatusCode(mContext, 
						urlConnection.getResponseCode());

				size = urlConnection.getContentLength();
			}
			urlConnection.disconnect();

			// The content type is resolved before the directory is chosen, because the
			// auto-directory depends on its category.
			type = detectType(item, type);
			ensureDirectoryIsSet(item, type);

			item.updateData(size, acceptsRange, item.connectionCount);
			if (allocateFile(item, size)){
				// The type is stored only when allocation succeeded; on false the item keeps its
				// old type.
				item.setType(type);
				return true;
			} else {
				return false;
			}						
		}catch (Exception e) {
			handleHttpException(e, item);
			return false;
		} finally {
			if (urlConnection != null){
				urlConnection.disconnect();
			}
		}
	}



	/**
	 * Returns false only when preallocation was interrupted; an IOException deletes the part file
	 * and is rethrown as a WriteException.
	 */
	private boolean allocateFile(final LoadingItem item, final long size)
			throws WriteException
	{
		// Skipped when the setting is off or the size is unknown or zero; the method then returns
		// true without touching the disk.
		if (LDSettings.Common.shouldPreallocateFile(mContext)  && size > 0){
			final AtomicBoolean completed = new AtomicBoolean(false);
			final AtomicBoolean interrupt = new AtomicBoolean(false);

			// Watches this item's change URI; if the item was deleted or has left the just-in
			// state, the grow loop stops at its next check.
			ContentObserver observer = new ContentObserver(mHandler){
				@Override
				public void onChange(boolean selfChange) {
					if (!selfChange){
						Log.d(TAG, "change detected");
						LoadingItem nItem = mAccess.selectById(item.id);
						if (nItem == null || !nItem.isJustIn()){
							Log.d(TAG, "interrupting");
							interrupt.set(true);
						}
					}
				}
			};
			// Runs on the handler; once completed is set, any update still queued is dropped, so
			// no stale progress overwrites later state.
			final Runnable updateItemRunnable = new Runnable() {
				@Override
				public void run() {
					if (!completed.get()){
						mAccess.updateJustInItem(item);
					}
				}					
			};
			mContext.getContentResolver().registerContentObserver(
					ContentUris.withAppendedId(
							ManageItemService.ITEM_CHANGE_CONTENT_URI, 
							item.id), 
							false, 
							observer);

			Log.d(TAG, "allocating file");
			// Shows progress as 1 rather than 0 while allocation is under way.
			item.progress = 1;
			mHandler.post(updateItemRunnable);
			final File partFile = item.getPartFile();
			RandomAccessFile output = null;
			try {
				partFile.getParentFile().mkdirs();
				output = new RandomAccessFile(partFile, "rw");
				// An existing part file is resumed from its current length; the loop below starts
				// one step past it.
				item.progress = Calculus.countPercent(size, output.length());
				if (item.progress > 0){
					mHandler.post(updateItemRunnable);
				} else {
					item.progress = 1;
				}

				// grow the file in adaptive steps, depending on how long each write takes
				long step = 100 * 1024 * 1024;
				// Each pass writes a single byte at offset it, which extends the file. The step
				// then halves by 1.5 if the write took over a second, or doubles. Example: length
				// 0 and size 500 MiB: writes at 100 MiB, step becomes 200, writes at 300 MiB, step
				// becomes 400, next offset 700 MiB ends the loop.
				for (long it = output.length() + step; it < size && !interrupt.get(); it+=step){					
					long startTime = System.currentTimeMillis();
					output.seek(it);
					output.write(0);

					if (System.currentTimeMillis() - startTime > 1000){
						step = (int)(step / 1.5f);
					} else {
						step = step * 2;
					}
					item.progress = Calculus.countPercent(size, output.length());
					Log.d(TAG, "allocated ", item.progress, "%: ", it);
					mHandler.post(updateItemRunnable);
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
					}
				}
				completed.set(true);
				// Drops progress updates still queued now that the loop is over.
				mHandler.removeCallbacks(updateItemRunnable);
				if (interrupt.get()){
					output.close();
					// The part file is deleted only if the item row is gone; an item that only
					// changed state keeps its partial allocation.
					if (mAccess.selectById(item.id) == null){
						partFile.delete();
					}
					return false;
				}

				// Writing the last byte makes the file reach exactly size bytes; setLength covers
				// any mismatch.
				output.seek(size - 1);
				output.write(0);
				if (output.length() != size){
					output.setLength(size);
				}
				output.close();
			} catch (IOException e) {
				if (output != null){
					try {
						output.close();
					} catch (IOException ignored) {
					}
				}
				partFile.delete();
				throw new WriteException(e);
			} finally {
				// The observer is unregistered on every path, including the early return and the
				// exception.
				mContext.getContentResolver().unregisterContentObserver(observer);
			}
		}
		return true;
	}



	private void ensureDirectoryIsSet(LoadingItem item, String type) {
		// Only fills in a missing directory, so a directory chosen by the user is never replaced.
		if (TextUtils.isEmpty(item.getDir())){
			int cat = Category.detectCategory(type);
			String dir = LDSettings.Autodirs.getAutodirForCategory(mContext, cat);
			item.setDir(dir);
		}
	}



	private boolean fillFtpData(LoadingItem item){
		try {
			URL url = new URL(item.url);
			Log.d(TAG, "connecting to ", url);
			// The URL's file part is used as the remote path for both the SIZE and RETR commands.
			FTPClient client = FtpPartLoadingTask.connect(url);
			String file = url.getFile();
			try {
				long size = -1;

				Log.d(TAG, "checking file size");
				int reply = client.sendCommand("SIZE", file);
				if (FTPReply.isPositiveCompletion(reply)) {
					// The reply begins with a three-digit code and a space, so "213 1048576" gives
					// 1048576. A bad number throws and ends as a fail.
					String s = client.getReplyString().substring(4);
					size = Long.parseLong(s.trim());
					Log.d(TAG, "size is ", size);
				} else {
					Log.d(TAG, "negative responce: ", client.getReplyString());
				}

				Log.d(TAG, "Checking rest command");
				boolean acceptsRange = false;
				// Requesting a restart at offset 1 tests REST support: a non-null stream means the
				// server accepted the resumed transfer.
				client.setRestartOffset(1);
				InputStream stream = client.retrieveFileStream(file);
				if (stream != null){
					acceptsRange = true;
					stream.close();
					Log.d(TAG, "ranges is supported");
				} else {
					Log.d(TAG, "ranges is NOT supported");
				}

				// FTP has no content-type header, so the type comes only from the URL and the item
				// name.
				String type = detectType(item, null);

				ensureDirectoryIsSet(item, type);
				item.updateData(size, acceptsRange, item.connectionCount);				
				if (allocateFile(item, size)){
					item.setType(type);
					return true;
				}

				return false;
			} finally {
				client.disconnect();
			}
		} catch (MalformedURLException e){
			Log.w(TAG, "got exception", e);
			failDownload(item, e.getLocalizedMessage());
		} catch (SocketException e){
			Log.w(TAG, "got exception", e);
			retryDownload(item, e.getLocalizedMessage());
		} catch (ServerUnavailable e){
			Log.w(TAG, "got exception", e);
			retryDownload(item, e.getLocalizedMessage());
		} catch (IOException e) {
			Log.w(TAG, "got exception", e);
			retryDownload(item, e.getLocalizedMessage());
		} catch (Exception e) {
			Log.w(TAG, "got exception", e);
			failDownload(item, e.getLocalizedMessage());
		}
		return false;
	}



	/**
	 * Heavyweight version's fill data protocol.
	 */
	private boolean heawyheightFillHttpData(LoadingItem item) {
		HttpClient client = null;
		try {
			HttpGet get = new HttpGet(URLEncoder.encode(item.url));
			// Uses the same range probe as the HttpURLConnection path, with the same off-by-one
			// correction below.
			get.addHeader("Range", "bytes=1-");
			if (item.getParentPageLink() != null){
				get.addHeader("Referer", item.getParentPageLink());
			}
			if (item.getCookies() != null){
				get.addHeader("Cookie", item.getCookies());
			}
			if (!TextUtils.isEmpty(item.authName)){
				get.addHeader("Authorization", "Basic "
						+ Base64.encodeToString(
								(item.authName + ":"
										+ item.authPass).getBytes(),
										2));
			}

			client = HttpClientFactory.createHttpClient(mContext);
			HttpResponse responce = client.execute(get);

			ApacheHttpPartLoadingTask.checkStatusCode(mContext, 
					responce.getStatusLine().getStatusCode());

			boolean acceptsRange = false;
			if (responce.getStatusLine().getStatusCode() == HttpStatus.SC_PARTIAL_CONTENT){
				acceptsRange = true;
			}

			long size = responce.getEntity().getContentLength();
			String type = responce.getEntity().getContentType() != null
					? responce.getEntity().getContentType().getValue() : null;

			Log.d(TAG, "acceptsRange = ", acceptsRange);

			if (acceptsRange && size > -1L){
				size++;
			}
			// A second plain GET on a fresh client gets the full length when the ranged reply gave
			// none; unlike the other HTTP path, no raw header fallback is tried first.
			if (size < 0L){
				get = new HttpGet(URLEncoder.encode(item.url));
				if (item.getParentPageLink() != null){
					get.addHeader("Referer", item.getParentPageLink());
				}
				if (item.getCookies() != null){
					get.addHeader("Cookie", item.getCookies());
				}
				if (!TextUtils.isEmpty(item.authName)){
					get.addHeader("Authorization", "Basic "
							+ Base64.encodeToString(
									(item.authName + ":"
											+ item.authPass).getBytes(),
											2));
				}

				client.getConnectionManager().shutdown();
				client = HttpClientFactory.createHttpClient(mContext);
				responce = client.execute(get);

				ApacheHttpPartLoadingTask.checkStatusCode(mContext, 
						responce.getStatusLine().getStatusCode());

				size = responce.getEntity().getContentLength();
			}
			client.getConnectionManager().shutdown();

			type = detectType(item, type);
			ensureDirectoryIsSet(item, type);			
			item.updateData(size, acceptsRange, item.connectionCount);			
			if (allocateFile(item, size)){
				item.setType(type);	
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			handleHttpException(e, item);
			return false;
		} finally {
			if (client != null){
				client.getConnectionManager().shutdown();
			}
		}
	}



	private String detectType(LoadingItem item, String type) 
	{
		boolean isHtml = false;
		// An HTML header is remembered so it can override a generic binary guess at the end.
		if (!TextUtils.isEmpty(type)){
			if (type.startsWith("text/html")){
				isHtml = true;
			}
		}
		String t;
		try {
			// Tika guesses from the URL, then from the item name. Any Throwable, including a
			// class-loading error, falls back to the legacy guesser.
			Tika mimeRegistry = new Tika();
			t = mimeRegistry.detect(item.url);
			if (TextUtils.isEmpty(t) || "application/octet-stream".equals(t)){
				t = mimeRegistry.detect(item.getName());
			}
			if (TextUtils.isEmpty(t) || "application/octet-stream".equals(t)){
				t = legacyDetectType(item, type);
			}
		} catch (Throwable e){
			t = legacyDetectType(item, type);
		}
		// Example: a URL ending in ".php" detected as application/octet-stream, with a text/html
		// header, yields text/html.
		if ("application/octet-stream".equals(t)){
			if (isHtml){
				return "text/html";
			}
		}
		return t;
	}



	private String legacyDetectType(LoadingItem item, String type) {
		// A guess from the URL or the name wins over the server's type; the server type is used
		// only when both guesses are null, and "unknown" when that is empty too.
		String guessedType = URLConnection.guessContentTypeFromName(item.url);
		if (guessedType == null){
			guessedType = URLConnection.guessContentTypeFromName(item.getName());
		}
		if (guessedType != null){
			type = guessedType;
		}
		if (TextUtils.isEmpty(type)){
			type = "unknown";
		}
		return type;
	}



	private void handleHttpException(Throwable e, LoadingItem item) {		
		Log.w(TAG, "got exception", e);
		// A ReadException is judged by its cause; a WriteException is expected to carry a cause,
		// since its message is read.
		if (e instanceof ReadException){
			e = e.getCause();
		}
		if (e instanceof WriteException){
			failDownload(item, e.getCause().getMessage());
		} else if (e instanceof FileNotFoundException){
			failDownload(item, "Url not found: "+e.getMessage());
		} else if (e instanceof UnknownHostException){
			failDownload(item, e.getLocalizedMessage());
		} else if (e instanceof IOException 
				|| e instanceof InterruptedException 
				|| e instanceof ServerUnavailable
				|| e instanceof HttpConflict){
			retryDownload(item, e.getLocalizedMessage());
		} else if (e instanceof HTTPUnauthorizedException){
			markAsNeedUserInteration(UserInteractionType.AUTHORIZATION_TYPE);
		} else {
			failDownload(item, e.getLocalizedMessage());
		}
	}



	private void retryDownload(LoadingItem item, String reason) {
		// Nothing happens unless the network monitor accepts the current connection under the
		// roaming rule; the item then keeps its current state. The item must be a LoadingItemEx or
		// the cast throws.
		if (mNetworkStateMonitor.checkConnection(AllowedConnection.ROAMING)){
			LoadingItemEx itemx = (LoadingItemEx)item;
			itemx.setRetry(mContext, reason);
			mAccess.updateItemFull(item);
			ManageItemService.retry(mContext, item, reason);
		}		
	}



	private void failDownload(LoadingItem item, String reason) {
		// The failure is saved before the service is told, so the service reads the updated row.
		LoadingItemEx itemx = (LoadingItemEx)item;
		itemx.setFailed(reason);
		mAccess.updateItemFull(item);
		ManageItemService.fail(mContext, item, reason);
	}



	private void showHtmlLoadingNotification(LoadingItem item){
		NotificationBuilder builder = NotificationBuilderCompat.newInstance(mContext);

		builder.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.ic_launcher));
		builder.setTicker(mContext.getString(R.string.loaderdroid_needs_your_assistance));
		builder.setContentTitle(mContext.getString(R.string.loaderdroid_needs_your_assistance));
		builder.setLeftText(mContext.getString(R.string.please_click_here_to_help_him));
		builder.setSmallIcon(R.drawable.notif_download_question);		
		builder.setAutoCancel(true);
		if (LDSettings.Common.isSoundInNotificationAllowed(mContext)){
			// -1 equals Notification.DEFAULT_ALL, turning on the default sound, vibration and
			// lights.
			builder.setDefaults(-1);
		}

		Intent intent = new Intent(mContext, LoadingItemActivity.class);
		// The item URI as data makes each item's Intent distinct, so items sharing request code 1
		// still get separate PendingIntents.
		intent.setData(LoadingItemAccess.getContentUri(item));
		PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(pendingIntent);

		NotificationManager notifManager = (NotificationManager) 
				mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification id comes from the item id plus 4, so it is unique per item;
		// cancelNotification in execute may clear it on a later run.
		notifManager.notify((int) item.id + 4, builder.build());
	}



	@Override
	public void safelyStop() {		
	}
}
