package org.torbevex.android.downloader.downloads;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.concurrent.atomic.AtomicBoolean;

import com.pro.text.TextDecoder;
import org.torbevex.android.commons.executor.Task;
import org.torbevex.android.commons.util.Formatter;
import org.torbevex.android.commons.util.StoragePermissions;
import org.torbevex.android.downloader.Logger;
import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.core.ItemNotificationBuilder;
import org.torbevex.android.downloader.core.NetworkMonitor;
import org.torbevex.android.downloader.data.DownloadInfo;
import org.torbevex.android.downloader.data.DownloadStatus2;
import org.torbevex.android.downloader.data.DownloadTask;
import org.torbevex.android.downloader.data.LoadDataAccess;
import org.torbevex.android.downloader.data.MimeCategories;
import org.torbevex.android.downloader.data.NetworkPolicy;
import org.torbevex.android.downloader.error.AllocationException;
import org.torbevex.android.downloader.error.ConflictException;
import org.torbevex.android.downloader.error.NetworkException;
import org.torbevex.android.downloader.error.ServerUnavailableException;
import org.torbevex.android.downloader.part.HttpPartLoader;
import org.torbevex.android.downloader.part.PartLoadingException;
import org.torbevex.android.downloader.connection.ConnectionPool;
import org.torbevex.android.downloader.connection.DownloadRequest;
import org.torbevex.android.downloader.connection.RequestBuilder;
import org.torbevex.android.downloader.connection.Response;
import org.torbevex.android.downloader.services.ManageItemService;
import org.torbevex.android.downloader.settings.AppSettings;
import org.torbevex.android.downloader.settings.AutodirSettings;

/**
 * This is actual executor of just_in task. The sequence of operations is as
 * follows:
 * <ul>
 * <li>checks that file has unique name (otherwise asks the user for 
 * assistance);</li>
 * <li>checks url to be available (otherwise fails or schedules a 
 * retry);</li>
 * <li>acquires file size and mime type;</li>
 * <li>preallocates the file if enabled in settings;</li>
 * <li>asks the user about a web page when the HTML check is on;</li>
 * <li>sets database item to new loading status (PAUSED if the item is 
 * marked for notification, otherwise PENDING);</li>
 * </ul> 
 */
public class JustInTaskHandler implements Task
{
	private static final String TAG           = "JustInTask";
	
	private Context              context;
	private DownloadInfo         item;
	LoadDataAccess   database;
	private NetworkMonitor policy;
	private Handler              handler;
	
	/**
	 * The handler receives allocation progress posts and interrupt observer callbacks, so it must
	 * not be the thread that runs execute.
	 */
	public JustInTaskHandler(Context context, DownloadInfo item,
			LoadDataAccess database, NetworkMonitor policy, Handler handler)
	{
		this.context = context;
		this.item = item;
		this.database = database;
		this.policy = policy;
		this.handler = handler;
	}
	
	@Override
	public void execute()
	{
		Logger.debug(TAG, "executing for ", item);
		// Runs before any check, so the cancel notification is up even when the item ends as a
		// duplicate or an error.
		ManageItemService.startCancelNotification(context, item);
		// A duplicate stops here with DUPLICATE_NAME and the network is never touched.
		if (isDuplicate(item))
		{
			Logger.debug(TAG, "item need user interaction: it is duplicate",
					item);
			failWithStatus(DownloadStatus2.DUPLICATE_NAME);
		}
		else 
		if (checkRemote(item))
		{
			// A web page waits for the user to choose between another link and loading the page.
			if (AppSettings.isCheckHtmlPages(context) && isHtml(item))
			{
				failWithStatus(DownloadStatus2.HTML_TYPE);
				return;
			}
			// Saves size, mime type and directory before the item moves to paused or pending.
			database.updateJustInItem(item);
			if (item.isNotify())
			{
				Logger.debug(TAG, "pausing after check ", item);
				ManageItemService.startPause(context, item.id);
			}
			else
			{
				Logger.debug(TAG, "no need to pause after check, setting as "
						+ "pending ", item);
				ManageItemService.startPending(context, item);
			}
		}
	}

	@Override
	public void cancel()
	{
	}
	
	private boolean isDuplicate(DownloadInfo download)
	{
		// The query matches by prefix, so every row is rechecked for an exact name match.
		Cursor cursor = database.queryByNamePrefix(
				download.getPartFileName());
		try
		{
			if (cursor != null && cursor.moveToFirst())
			{
				int count = 0;
				do
				{
					String filename = cursor.getString(1);
					if (download.getPartFileName().equals(filename))
						count++;
				}
				while (cursor.moveToNext());
				// The item's own row is one match, so only a second row with the same part file
				// name makes it a duplicate.
				return count > 1;
			}
		}
		finally
		{
			if (cursor != null)
				cursor.close();
		}
		return false;
	}

	/**
	 * sets the item to a status that needs user assistance and notifies
	 * the user
	 * 
	 * @param status - the code of the error that is supposed to be possible
	 *    solvable by the user
	 */
	private void failWithStatus(DownloadStatus2 status)
	{		
		// -1 clears any allocating progress shown for the item.
		item.allocatedBytes = -1;
		item.setRequireUserInteraction(status);
		database.updateItem(item);
		notifyAssistance(item);
	}

	/**
	 * Check if downloading file is HTML document: check for content minitype.
	 * @param download
	 */
	private boolean isHtml(DownloadInfo download)
	{
		String contentType = download.getMimeType();
		Logger.trace(TAG, "is HTML? item=", download, 
				" contentType=", contentType);		
		return contentType != null && contentType.startsWith("text/html");
	}
	
	/**
	 * Chechs remote server for a given file url. It detects protocol being used
	 * to access remote file and delegates the execution to protocol specified
	 * checker.
	 *
	 * @param download - the item refering to the file being checked for 
	 *    availability		 
	 */
	private boolean checkRemote(DownloadInfo download)
	{
		String protocol = download.uri;
		// An empty uri throws out of execute instead of setting a status.
		if (TextUtils.isEmpty(protocol))
			throw new IllegalArgumentException(
					context.getString(R.string.no_rotocol_error));

		// Any uri starting with ftp, ftps included, takes the FTP path. Everything else, https
		// included, takes the HTTP path.
		if (protocol.startsWith("ftp") || protocol.startsWith("ftps"))
		{
			Logger.trace(TAG, "JustIn ftp");
			return checkFtp(download);
		}

		Logger.trace(TAG,"JustIn http");
		return checkHttp(download);
	}

	/**
	 * Makes HTTP connection to a given file url, acquires size and type of
	 * the file and preallocates it
	 * 
	 * @param download - the item refering to the file being checked for 
	 *   availability
	 */
	private boolean checkHttp(DownloadInfo download)
	{
		Response response = null;
		try
		{			
			Logger.debug(TAG, "url connection justin for ", download);
			DownloadRequest request = new RequestBuilder(download.uri)
				.setCredentials(download.authName, download.authPass)
				.setCookie(download.getTitle())
				.setReferer(download.getUserAgent())
				.build();
			// get response fields
			response = ConnectionPool.getInstance().openResponse(context, request);
			// From here on, any exception goes to handleError, which decides between fail, retry
			// and asking the user.
			HttpPartLoader.checkResponseCode(context, response.getStatusCode());
			long size = response.getContentLength();
			String contentType = response.getContentType();
			boolean acceptsRange = true;
			
			Logger.trace(TAG, "acceptsRange = ", acceptsRange);
			Logger.trace(TAG, "size = ", size);

			// acquire item properties from creation procedure
			String mime = detectMimeType(download, contentType);
			applyFileName(download, mime);

			// preallocate file
			download.restoreState(size, acceptsRange, download.connectionCount);
			// The mime type is stored only after allocation succeeds or is skipped.
			if (!allocateFile(download, size))
				return false;
			download.setMimeType(mime);
			return true;
		}
		catch (Exception e)
		{
			handleError(e, download);
			return false;
		}
		finally
		{
			// Runs on every path, including when opening failed and response is still null.
			ConnectionPool.getInstance().releaseResponse(response);
		}
	}
	
	/**
	 * Executes file allocation for a given download
	 */
	private boolean allocateFile(DownloadInfo download, 
			long size) throws AllocationException
	{
		// Skipped when the setting is off or the size is unknown (zero or less), and then it
		// always reports success.
		if (AppSettings.isPreallocateFile(context) && size > 0)
		{
			AtomicBoolean done = new AtomicBoolean(false);
			AtomicBoolean interrupted = new AtomicBoolean(false);
			
			InterruptObserver interruptObserver = new InterruptObserver(
					this, handler, download, interrupted);
			UpdateRunnable updateRunnable = new UpdateRunnable(
					this, done, download);
			
			// Registered before allocation starts so that deleting the item or changing its state
			// can stop the loop. The finally block always unregisters it.
			context.getContentResolver().registerContentObserver(
					ContentUris.withAppendedId(
							ManageItemService.contentUri, download.id), 
					false, interruptObserver);
			Logger.debug(TAG, "allocating file for ", download);	
		
			// show allocating status
			download.allocatedBytes = 1;
			handler.post(updateRunnable);
			
			// do allocation
			File file = download.getFile();
			RandomAccessFile out = null;
			try
			{
				file.getParentFile().mkdirs();
				out = new RandomAccessFile(file, "rw");
				// Progress is a percentage kept in allocatedBytes. A result of 0 is raised to 1 so
				// the item still shows as allocating.
				download.allocatedBytes = Formatter.percent(size, out.length());
				if (download.allocatedBytes > 0)
					handler.post(updateRunnable);
				else
					download.allocatedBytes = 1;
				
				// Writing one byte per step grows the file in 100 MiB (104857600 byte) strides
				// instead of writing every byte.
				long interval = 100 * 1024 * 1024;
				for (long offset = interval + out.length(); 
					 offset < size; offset += interval)
				{
					if (interrupted.get())
						break;
					
					long start = System.currentTimeMillis();
					out.seek(offset);
					out.write(0);
					
					// adapt the step to the speed of the storage
					long ms = System.currentTimeMillis() - start;
					// A write slower than 1 s shrinks the step, for example from 100 MiB to about
					// 66.7 MiB. A faster write doubles it.
					if (ms > 1000)
						interval = (int) (interval / 1.5F);
					else
						interval *= 2;
					
					download.allocatedBytes = Formatter.percent(
							size, out.length());
					Logger.trace(TAG, "allocated ", download.allocatedBytes, 
							"%: ", offset);
					handler.post(updateRunnable);
					try
					{
						// Throttles the loop. An interrupt is ignored and the loop goes on.
						Thread.sleep(500);
					}
					catch (InterruptedException e)
					{
					}
				}
				// The done flag stops any update still queued on the handler from writing progress
				// after allocation ends; set under the item's lock, it also waits for one being
				// written, which would otherwise land after the final save.
				synchronized (download)
				{
					done.set(true);
				}
				handler.removeCallbacks(updateRunnable);
				
				if (interrupted.get())
				{
					out.close();
					// The partial file is deleted only when the item has been removed. An item
					// that only changed state keeps its file.
					if (database.findById(download.id) == null)
						file.delete();
					return false;
				}
				
				// Writing the last byte brings the length to exactly size. setLength covers the
				// case where it does not.
				out.seek(size - 1);
				out.write(0);			
				if (out.length() != size)
					out.setLength(size);
				out.close();
			}
			catch (IOException e)
			{
				if (out != null)
				{
					try
					{
						out.close();
					}
					catch (IOException ignored)
					{
					}
				}
				// A partial file is not left behind when allocation fails.
				file.delete();
				throw new AllocationException(e);
			}
			finally
			{
				context.getContentResolver().unregisterContentObserver(
						interruptObserver);
			}
		}	
		return true;
	}

	
	private void applyFileName(DownloadInfo download, String mime)
	{
		// An explicit directory is kept. Otherwise the directory comes from the mime category.
		if (TextUtils.isEmpty(download.getDirectory()))
		{
			int category = MimeCategories.getCategory(mime);
			download.setDirectory(AutodirSettings
					.getAutodirPath(context, category));
		}
	}
	
	/**
	 * Makes FTP connection to a given file url
	 * 
	 * @param download - the item refering to the file being checked for 
	 *   availability
	 */
	private boolean checkFtp(DownloadInfo download)
	{
		try
		{
			Response response = null;
			// Credentials and headers are not applied on this path, and no response code is
			// checked.
			DownloadRequest request = new RequestBuilder(download.uri).build();
			Logger.debug(TAG, "ftp just in for ", download);
			Logger.debug(TAG, "connecting to ", download.uri);
			try
			{
				response = ConnectionPool.getInstance().openResponse(context, request);
				long size = response.getContentLength();
				String mime = detectMimeType(download, response.getContentType());
				applyFileName(download, mime);
				
				// FTP always records range support as true.
				download.restoreState(size, true, download.connectionCount);
				if (!allocateFile(download, size))
					return false;
				download.setMimeType(mime);
				return true;
			}
			finally
			{
				ConnectionPool.getInstance().releaseResponse(response);
			}
		}
		catch (Exception e)
		{
			// openResponse declares no checked exception but passes on the IOExceptions of the
			// FTP connection, so they are told apart here.
			Logger.warn(TAG, "got exception", e);
			if (e instanceof MalformedURLException)
				failItem(download, e.getLocalizedMessage());
			else if (e instanceof IOException)
				scheduleRetry(download, e.getLocalizedMessage());
			else
				failItem(download, e.getLocalizedMessage());
		}
		return false;
	}
	
	private String detectMimeType(DownloadInfo download, String responseType)
	{
		// Only the server's type decides whether the content is HTML, whichever source supplies
		// the mime type.
		boolean isHtml = !TextUtils.isEmpty(responseType) 
			&& responseType.startsWith("text/html");
		String mimeType = null;
		try
		{
			// Sources are tried in order: uri, then part file name, then name-based guessing. Any
			// throwable falls back to guessing.
			mimeType = TextDecoder.decode(download.uri);
			if (TextUtils.isEmpty(mimeType))
				mimeType = TextDecoder.decode(download.getPartFileName());
			if (TextUtils.isEmpty(mimeType))
				mimeType = guessMimeType(download, responseType);
		}
		catch (Throwable e)
		{
			Logger.warn(TAG, "failed to detect type", e);
			mimeType = guessMimeType(download, responseType);
		}
		// A generic binary type is replaced by text/html when the server reported HTML.
		if ("application/octet-stream".equals(mimeType) && isHtml)
			mimeType = "text/html";
		return mimeType;
	}

	private String guessMimeType(DownloadInfo download, String mimeType)
	{
		// A type guessed from the name overrides the server type. When both are empty the result
		// is "unknown", never null.
		String type = URLConnection.guessContentTypeFromName(download.uri);
		if (type == null)
			type = URLConnection.guessContentTypeFromName(
					download.getPartFileName());
		if (type != null)
			mimeType = type;
		if (TextUtils.isEmpty(mimeType))
			mimeType = "unknown";
		return mimeType;
	}

	/**
	 * handle exceptions into several item status criterions:
	 * <ul>
	 * <li> allocation errors fail the item, or ask the user for write
	 *   permission when it is missing;</li>
	 * <li> url not found and unknown host errors fail the item;</li>
	 * <li> other I/O errors, interruptions, server unavailable and conflict
	 *   errors schedule a retry;</li>
	 * <li> part loading errors ask the user for authorization;</li>
	 * <li> any other errors fail the item.</li>
	 * </ul>
	 * 
	 * @param e - exception to be processed
	 * @param download - the item being operated on
	 */
	private void handleError(Throwable e, DownloadInfo download)
	{
		Logger.warn(TAG, "got exception", e);

		// Unwrapping lets the IOException cause go through the branches below.
		if (e instanceof NetworkException)
		{
			e = e.getCause();
		}

		if (e instanceof AllocationException)
		{
			if (e.getCause() instanceof FileNotFoundException)
			{
				if (!StoragePermissions.hasStoragePermissions(context))
				{
					failWithStatus(DownloadStatus2.REQUEST_WRITE_PERMISSION);
				}
				else
				{
					failItem(download, "File not found: " 
						+ e.getCause().getLocalizedMessage());
				}
			}
			else
			{
				failItem(download, e.getCause().getMessage());
			}
		}
		else 
		if (e instanceof FileNotFoundException)
		{
			failItem(download, "Url not found: " + e.getMessage());
		}
		else 
		if (e instanceof UnknownHostException)
		{
			failItem(download, e.getLocalizedMessage());
		}
		else 
		if (e instanceof IOException 
			|| e instanceof InterruptedException 
			|| e instanceof ServerUnavailableException
			|| e instanceof ConflictException)
		{
			scheduleRetry(download, e.getLocalizedMessage());
		}
		else 
		if (e instanceof PartLoadingException)
		{
			failWithStatus(DownloadStatus2.AUTHORIZATION_TYPE);
		}
		else
		{
			failItem(download, e.getLocalizedMessage());
		}
	}
	
	/**
	 * Schedules a retry of the item if the network monitor allows it.
	 * 
	 * @param download - the item that is being operated on
	 * @param cause - textual description of error cause
	 */
	private void scheduleRetry(DownloadInfo download, String cause)
	{
		// When the monitor refuses for the ROAMING policy, the item's status and the database are
		// left untouched.
		if (policy.refreshState(NetworkPolicy.ROAMING))
		{			
			((DownloadTask)download).scheduleRetry(context, cause);
			database.updateItem(download);
			ManageItemService.startRetry(context, download, cause, true);
		}
	}
	
	/**
	 * Sends the item to the fail state.
	 * 
	 * @param download - the item that is being operated on
	 * @param cause - textual description of error cause
	 */
	private void failItem(DownloadInfo download, String cause)
	{
		((DownloadTask)download).markFailed(cause);
		database.updateItem(download);
		ManageItemService.startFail(context, download, cause, true);
	}
	
	/**
	 * Shows a notification asking the user for assistance with the item.
	 * 
	 * @param download - the item that is being operated on
	 */
	private void notifyAssistance(DownloadInfo download)
	{		
		new ItemNotificationBuilder(context)
			.setTitle(R.string.loaderdroid_needs_your_assistance)
			.setText(R.string.loaderdroid_needs_your_assistance)
			.setSummary(R.string.please_click_here_to_help_him)
			.setIcon(R.drawable.notif_download_question)
			.showItemNotification(9, download);
	}
}
