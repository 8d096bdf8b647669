/*
 * A worker that fills one output file by pulling parts from a shared ItemLoader until acquirePart
 * returns null. For each part, the subclass's openStream supplies the input, and copyStream writes
 * it and reports progress back to the loader. checkState runs between steps and turns an idle
 * item, a stop request or lost connectivity into exceptions. handleError then uses the error and
 * the attempt count to decide whether to schedule a retry by setting retryAt. cancel and wakeUp
 * can run on other threads, which is why the flags are volatile and the retry wait uses the
 * monitor of sleeping.
 */
package org.torbevex.android.downloader.part;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.concurrent.atomic.AtomicBoolean;

import org.torbevex.android.commons.executor.Task;
import org.torbevex.android.downloader.Logger;
import org.torbevex.android.downloader.data.DownloadInfo;
import org.torbevex.android.downloader.error.AllocationException;
import org.torbevex.android.downloader.error.CancelledException;
import org.torbevex.android.downloader.error.ConflictException;
import org.torbevex.android.downloader.error.FileException;
import org.torbevex.android.downloader.error.NetworkException;
import org.torbevex.android.downloader.error.PausedException;
import org.torbevex.android.downloader.error.RetryException;
import org.torbevex.android.downloader.error.ServerUnavailableException;
import org.torbevex.android.downloader.error.StopException;
import org.torbevex.android.downloader.services.DownloaderTaskInfo;
import org.torbevex.android.downloader.services.ManageItemService;
import org.torbevex.android.downloader.settings.AppSettings;

public abstract class BasePartLoadingTask implements Task {

	private final Context context;

	/**
	 * The taskInfo field initializer runs before this body, so assign here acts on an existing
	 * object.
	 */
	public BasePartLoadingTask(int taskIndex, ItemLoader parts, DownloadInfo item, Context c) {
		this.parts = parts;
		this.item = item;
		this.context = c;

		this.taskInfo.assign(taskIndex, item);
	}

	private static final String TAG = "BasePartLoadingTask";
	private InputStream stream;

	/**
	 * The field is cleared even when shouldCloseStream returns false. A subclass that returns
	 * false is then itself responsible for closing the stream.
	 */
	protected void closeStream() throws IOException {
		if (stream != null && shouldCloseStream()) {
			stream.close();
		}
		stream = null;
	}

	protected boolean shouldCloseStream() {
		return true;
	}

	protected abstract InputStream openStream(String link, DownloadInfo item, Part part, RandomAccessFile f)
			throws IOException, ConflictException, CancelledException, PausedException,
			StopException, ServerUnavailableException, RetryException, FileException,
			PartLoadingException;

	protected ItemLoader parts;

	private DownloadInfo item;

	/**
	 * Counts executions since the last successful write. copyStream puts it back to 0 whenever
	 * bytes reach the file.
	 */
	private volatile int attempts = 0;
	private volatile boolean stopped;
	protected boolean done;
	private Throwable error;
	private volatile boolean running;

	@Override
	public void execute() throws
			IOException, InterruptedException, ConflictException,
			CancelledException, PausedException, StopException,
			NetworkException, ServerUnavailableException,
			RetryException, FileException, AllocationException,
			PartLoadingException {

		running = true;

		ManageItemService.startCancelNotification(context, item);

		parts.clearNotification();

		// The wait is split into one-second slices so checkState can abort it with an exception,
		// and wakeUp clears sleeping to end it early. Example: retryAt 2500 ms ahead gives left
		// 2500, 1500, 500, then -500, so at most three waits. An early notify still deducts a full
		// 1000.
		if (attempts > 0) {
			long left = retryAt - System.currentTimeMillis();
			if (left > 0) {
				taskInfo.markRetry(left);
				Logger.debug(TAG, "sleeping begin id=", item.id);
				synchronized (sleeping) {
					sleeping.set(true);
					while (left > 0 && sleeping.get()) {
						checkState();
						sleeping.wait(1000);
						left -= 1000;
					}
				}
				Logger.debug(TAG, "sleeping end id=", item.id);
			}
		}

		taskInfo.markWorking();

		// Counted before any work. handleError uses attempts - 1 (at least 0) as the retry index, so
		// the first failure, also the first after copyStream reset the count, asks for delay 0.
		attempts++;

		// Returns before the file is opened, but after attempts has already been counted.
		if (parts.isAllPartsDone()) {
			Logger.trace(TAG, "my parts was already loaded id=", item.id);
			return;
		}

		checkState();

		final File file = item.getFile();
		Logger.debug(TAG, "opening output file: ", file);
		file.getParentFile().mkdir();
		RandomAccessFile f;
		try {
			f = new RandomAccessFile(file, "rw");
		} catch (FileNotFoundException e) {
			// Failing to open the file for writing is reported as an allocation problem, not as a
			// file-link problem.
			throw new AllocationException(e);
		}
		stream = null;
		try {
			// The loop ends only when no part is left or an exception escapes. Either way, the
			// finally block saves the loader state, closes the file and the stream, and clears
			// running.
			for (;;) {
				checkState();

				Part p = parts.acquirePart();
				if (p == null) {
					Logger.debug(TAG, "nextPart returned null, completing id=", item.id);
					break;
				}
				downloadPart(p, f);
			}
		} finally {
			parts.saveItem();
			f.close();
			closeStream();
			running = false;
		}
	}

	private void downloadPart(Part p, RandomAccessFile f)
			throws IOException, ConflictException, CancelledException,
			PausedException, StopException, NetworkException,
			ServerUnavailableException, RetryException, FileException,
			AllocationException, PartLoadingException {

		try {
			// Closes the previous part's stream before opening the next one. The finally block
			// releases the part whether the copy completes or throws.
			closeStream();
			Logger.debug(TAG, "opening stream for part ", p, " id=", item.id);
			String url = item.uri;
			try {
				stream = openStream(url, item, p, f);
			} catch (FileException err) {
				// A FileException from the stored uri gets exactly one more try with a refreshed
				// link. If no link can be obtained, the original exception is rethrown.
				stream = openStreamWithLinkUpdate(item, p, f, err);
			}
			copyStream(item, p, stream, f);
		} finally {
			parts.releasePart(p);
		}

	}

	/**
	 * Refreshing applies only to items whose user agent starts with "ldext". That prefix is
	 * replaced with "content", the resulting URI is queried, and column 0 of the first row is
	 * taken as the new link. A null cursor, no rows, an empty value or any query exception
	 * rethrows err, and the cursor is closed in the finally block.
	 */
	private InputStream openStreamWithLinkUpdate(DownloadInfo item, Part p,
			RandomAccessFile f, FileException err)
			throws IOException, ConflictException, CancelledException,
			PausedException, StopException, ServerUnavailableException,
			RetryException, FileException, PartLoadingException {
		Cursor cur = null;
		String newLink;

		try {

			if (item.getUserAgent() == null || !item.getUserAgent().startsWith("ldext")) {
				throw err;
			}

			Logger.info(TAG, "updating link");

			// ask the content provider behind the ldext link for a fresh link
			String localUri2 = item.getUserAgent().replaceFirst("ldext",
					"content");

			try {
				cur = context.getContentResolver().query(Uri.parse(localUri2),
						null, null, null, null);
				if (cur == null) {
					throw err;
				}
				if (!cur.moveToFirst()) {
					throw err;
				}

				newLink = cur.getString(0);
				if (TextUtils.isEmpty(newLink)) {
					throw err;
				}

				Logger.trace(TAG, "got new link ", newLink, " opening stream");
			} catch (Exception e) {
				throw err;
			}

		} finally {
			if (cur != null) {
				cur.close();
			}
		}

		// This call is outside the try, so exceptions from opening the new link propagate
		// unchanged.
		return openStream(newLink, item, p, f);
	}

	/**
	 * Leaves attempts and retryAt untouched, so a scheduled retry delay still applies on the next
	 * execute.
	 */
	public void reset() {
		stopped = false;
		done = false;
		error = null;
	}

	public void cancel2() {
		done = true;
		taskInfo.markCompleted();
	}

	/**
	 * Returns true when a retry was scheduled. The delay index is attempts - 1, never below 0:
	 * attempts 1 asks for index 0, attempts 3 for index 2. A StopException also marks the item
	 * complete in the loader before the retry decision.
	 */
	public boolean handleError(Throwable t) {
		done = true;
		error = t;

		if (t instanceof StopException) {
			parts.completeItem();
		}
		if (canRetry()) {
			long expDelay = AppSettings.getTimeoutForRetry(context, Math.max(attempts - 1, 0));
			Logger.debug(TAG, "Will do retry for ", expDelay, "ms. Attempt #", attempts);
			retryAt = System.currentTimeMillis() + expDelay;
			taskInfo.markWaiting();
			return true;
		} else {
			taskInfo.markFailed();
			return false;
		}
	}

	public ItemLoader getParts() {
		return parts;
	}

	private volatile long retryAt;
	private long startTime = 0;
	private long endTime = 0;
	private long bytesCopied;
	private DownloaderTaskInfo taskInfo = new DownloaderTaskInfo();
	private final AtomicBoolean sleeping = new AtomicBoolean(false);

	/**
	 * Both conditions must hold. With a configured count of 3, failures at attempts 1 and 2 retry,
	 * and the failure at attempt 3 does not.
	 */
	private boolean canRetry() {
		return ItemLoader.isRetryable(error) && attempts < AppSettings.getRetriesCount(context);
	}

	public boolean isDone() {
		return done;
	}

	public Throwable getError() {
		return error;
	}

	/**
	 * The order matters: an idle item raises CancelledException before the stopped flag
	 * (RetryException) or connectivity (PausedException) is checked.
	 */
	protected void checkState() throws CancelledException, PausedException,
			RetryException {
		if (parts.isIdle()) {
			Logger.trace(TAG, "item is paused id=", item.id);
			throw new CancelledException();
		} else if (stopped) {
			Logger.trace(TAG, "item is stopped id=", item.id);
			throw new RetryException();
		} else if (!parts.hasConnectivity()) {
			Logger.trace(TAG, "no network connection id=", item.id);
			throw new PausedException();
		}

	}

	/**
	 * Each read is capped at 1024 bytes or at the part's limit from getPartEnd, whichever is
	 * smaller, and a negative limit is treated as the full buffer. Example: a limit of 300 reads
	 * at most 300 bytes, and a following limit of 0 stops the loop. Write failures become
	 * AllocationException, and read failures become NetworkException.
	 */
	protected void copyStream(DownloadInfo item, Part p, InputStream in, RandomAccessFile f)
			throws CancelledException, PausedException, NetworkException, ServerUnavailableException,
			RetryException, AllocationException {

		checkState();
		endTime = startTime = System.currentTimeMillis();
		bytesCopied = 0;
		Logger.debug(TAG, "copyStreams begin id=", this.item.id);
		// each read is capped by the buffer size and by the part's limit
		int read;
		byte[] buffer = new byte[1024];
		long limit = parts.getPartEnd(p);

		if (limit < 0 || limit > buffer.length) {
			limit = buffer.length;
		}

		// The loop also ends when the stream returns 0 or -1.
		while (limit > 0 && (read = readChunk(in, buffer, (int) limit)) > 0) {
			try {
				f.write(buffer, 0, read);
			} catch (IOException e) {
				throw new AllocationException(e);
			}

			parts.updatePart(p, read);

			// A successful write resets both counters, so the next failure restarts the retry
			// delay at index 0.
			item.attempts = 0;
			attempts = 0;

			parts.clearNotification();

			bytesCopied += read;

			limit = parts.getPartEnd(p);
			if (limit < 0 || limit > buffer.length) {
				limit = buffer.length;
			}

			if (limit == 0) {
				break;
			}

			checkState();
		}

		Logger.debug(TAG, "Copying seems done id=", this.item.id);

		parts.abandonPart(p);

		// A part left unfinished after its stream ends raises ServerUnavailableException, which
		// handleError can treat as retryable.
		if (!parts.isPartDone(p)) {
			throw new ServerUnavailableException();
		}

		endTime = System.currentTimeMillis();

	}

	private int readChunk(InputStream in, byte[] buffer, int limit) throws CancelledException,
			PausedException, NetworkException, RetryException {
		int read;
		try {
			read = in.read(buffer, 0, limit);
		} catch (IOException e) {
			// checkState runs first, so a read interrupted by a pause, stop or disconnect is
			// reported as that cause rather than as a network error.
			checkState();
			throw new NetworkException(e);
		}
		return read;
	}

	@Override
	public String toString() {
		return "PartLoadingTask: " + item;
	}

	@Override
	public void cancel() {
		// Does not wake a sleeping task. The retry wait calls checkState every second, so the stop
		// takes effect within about one slice.
		stopped = true;
	}

	/**
	 * Bytes per millisecond for the last copy. It stays 0 while a copy is running, because endTime
	 * equals startTime until copyStream finishes. Example: 5000 bytes over 2000 ms gives 2.5.
	 */
	public float getSpeed() {
		if (startTime == endTime)
			return 0;
		return ((float)bytesCopied / (endTime - startTime));
	}

	public boolean isRunning() {
		return running;
	}

	public DownloaderTaskInfo getTaskInfo() {
		return taskInfo;
	}

	public void wakeUp() {
		synchronized (sleeping) {
			sleeping.set(false);
			sleeping.notifyAll();
		}
	}
}
