/*
 * Coordinates all part-loading tasks of one download item and decides the item's final state when
 * they stop. createParts picks a loader factory from the link's scheme, and new tasks go both into
 * the caller's queue and into this loader's own list. Part bookkeeping is delegated to a
 * PartManager built from the item. Each time a task ends, handleCompletion looks at every task:
 * while any still run it may only wake them. Once none run, it ranks the errors and sends the
 * matching ManageItemService request, detecting the MIME type first on success.
 */
package org.torbevex.android.downloader.part;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URLConnection;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutionException;

import com.pro.text.TextDecoder;
import org.torbevex.android.commons.util.StoragePermissions;
import org.torbevex.android.downloader.Logger;
import org.torbevex.android.downloader.core.ItemSyncManager;
import org.torbevex.android.downloader.core.NetworkMonitor;
import org.torbevex.android.downloader.core.RateLimiter;
import org.torbevex.android.downloader.core.UpdateNotifier;
import org.torbevex.android.downloader.data.DownloadInfo;
import org.torbevex.android.downloader.data.DownloadTask;
import org.torbevex.android.downloader.error.AllocationException;
import org.torbevex.android.downloader.error.CancelledException;
import org.torbevex.android.downloader.error.FileException;
import org.torbevex.android.downloader.error.HttpException;
import org.torbevex.android.downloader.error.NetworkException;
import org.torbevex.android.downloader.error.PausedException;
import org.torbevex.android.downloader.error.RetryException;
import org.torbevex.android.downloader.error.StopException;
import org.torbevex.android.downloader.services.ManageItemService;

public class ItemLoader {
	/**
	 * Every task ever created for this item; tasks are added here but never removed, and trimParts
	 * only cancels them.
	 */
	private ConcurrentLinkedQueue parts = new ConcurrentLinkedQueue();
	private DownloadInfo item;
	private NetworkMonitor connectivity;
	private ItemSyncManager itemState;
	private Context context;
	private PartManager partManager;
	private RateLimiter notifier;
	private UpdateNotifier itemStore;

	public ItemLoader(DownloadInfo item, ItemSyncManager itemState, NetworkMonitor connectivity, Context context, UpdateNotifier itemStore, RateLimiter notifier) {
		this.item = item;
		this.partManager = new PartManager(item);
		this.itemState = itemState;
		this.connectivity = connectivity;
		this.context = context;
		this.itemStore = itemStore;
		this.notifier = notifier;
	}

	private void createParts(ConcurrentLinkedQueue queue, int count, int index) {
		String uri = this.item.uri;
		PartLoadingTaskFactory factory = null;
		if ((!uri.startsWith("http")) && (!uri.startsWith("https"))) {
			if ((!uri.startsWith("ftp")) && (!uri.startsWith("ftps"))) {
				factory = UnsupportedPartLoader.FACTORY;
			} else {
				factory = FtpPartLoadingTask.FACTORY;
			}
		} else {
			factory = HttpPartLoader.FACTORY;
		}
		// Indexes run on from the given start; addParts(queue, 2, 3) creates tasks 3 and 4.
		int i = 0;
		while (i < count) {
			BasePartLoadingTask task = factory.create(index, this, this.item, this.context);
			queue.add(task);
			this.parts.add(task);
			i++;
			index++;
		}
	}

	/**
	 * Returns false while any task is still running and true once the item's outcome has been
	 * dispatched and the monitor stopped. Among finished tasks, the error with the highest
	 * classifyError rank wins, and on a tie the first one found is kept.
	 */
	public boolean handleCompletion() {
		boolean handled = false;
		boolean allDone = isAllPartsDone();
		Throwable worstError = null;
		int worstRank = 0;
		boolean hasRunning = false;
		Iterator iterator = this.parts.iterator();
		while (iterator.hasNext()) {
			BasePartLoadingTask task = (BasePartLoadingTask) iterator.next();
			if (!task.isDone()) {
				hasRunning = true;
			} else {
				Throwable error = task.getError();
				if (error != null) {
					int rank;
					if ( (rank = classifyError(error)) > worstRank) {
						worstRank = rank;
						worstError = error;
					}
				}
			}
		}
		if (hasRunning) {
			// Running tasks are only woken, so they see that the item is complete, cancelled or
			// paused; the final decision waits until the last task ends.
			if ((allDone) || (worstError instanceof CancelledException) || (worstError instanceof PausedException)) {
				iterator = this.parts.iterator();
				while (iterator.hasNext()) {
					BasePartLoadingTask task = (BasePartLoadingTask) iterator.next();
					task.wakeUp();
				}
			}
		} else {
			if (allDone) {
				finishItem();
			} else if (worstError != null) {
				// A cancelled item gets no service request here; only the monitor is stopped
				// below.
				if ( !(worstError instanceof CancelledException)) {
					if ((worstError instanceof RetryException)) {
						stopItem();
					} else if ((worstError instanceof PausedException)) {
						stopItem();
					} else if ((worstError instanceof StopException)) {
						stopItem();
					} else if ((worstError instanceof PartLoadingException)) {
						suspendItem();
					} else if ((worstError instanceof AllocationException)) {
						// A missing file without storage permission marks the item as lacking
						// write permission. An alreadyLoaded of 0 means no bytes were recorded
						// (PartManager resets it when part info is absent or unreadable).
						if ((worstError.getCause() instanceof FileNotFoundException) && (!StoragePermissions.hasStoragePermissions(this.context))) {
							cancelItem();
						} else if (this.item.alreadyLoaded == 0L) {
							restartItem();
						} else {
							String message = worstError.getLocalizedMessage();
							failItem(TextUtils.isEmpty(message) ? worstError.getClass().getName() : message);
						}
					} else {
						String message = worstError.getLocalizedMessage();
						failItem(TextUtils.isEmpty(message) ? worstError.getClass().getName() : message);
					}
				}
			} else {
				finishItem();
			}
			this.itemState.stopMonitor();
			handled = true;
		}
		return handled;
	}

	// Higher rank means the error is more decisive for the item's final state.
	private int classifyError(Throwable error) {
		// RetryException ranks 1, retryable errors and PausedException rank 2, other errors rank
		// 3, PartLoadingException ranks 4 and CancelledException ranks 5. StopException is not
		// retryable, so it lands on 3.
		int rank;
		if ((error instanceof RetryException)) {
			rank = 1;
		} else if ((isRetryable(error)) || (error instanceof PausedException)) {
			rank = 2;
		} else if ((error instanceof CancelledException)) {
			rank = 5;
		} else if ((error instanceof PartLoadingException)) {
			rank = 4;
		} else {
			rank = 3;
		}
		return rank;
	}

	public boolean isAllPartsDone() {
		return this.partManager.allPartsDone();
	}

	/**
	 * Unwraps at most one ExecutionException and then one NetworkException before testing the
	 * type. An AllocationException, StopException or FileNotFoundException gives false whatever
	 * its message. Other IOException, InterruptedException, FileException and HttpException give
	 * true, and everything else gives false.
	 */
	static boolean isRetryable(Throwable error) {
		boolean retryable;
		if ((error instanceof ExecutionException)) {
			error = error.getCause();
		}
		if ((error instanceof NetworkException)) {
			error = error.getCause();
		}
		if ((error instanceof HttpException)) {
			retryable = true;
		} else if ((error instanceof AllocationException)) {
			if ( ((error.getCause() instanceof FileNotFoundException)) && (error.getCause().getMessage() != null) && (error.getMessage() != null) && (error.getMessage().endsWith("EACCES (Permission denied)"))) {
				retryable = false;
			} else {
				retryable = false;
			}
		} else if ((error instanceof StopException)) {
			retryable = false;
		} else if ((error instanceof FileNotFoundException)) {
			if ((error.getMessage() != null) && (error.getMessage().endsWith("EACCES (Permission denied)"))) {
				retryable = false;
			} else {
				retryable = false;
			}
		} else if (((error instanceof IOException)) || ((error instanceof InterruptedException)) || ((error instanceof FileException))) {
			retryable = true;
		} else {
			retryable = false;
		}
		return retryable;
	}

	/**
	 * Asks for a retry only when connectivity allows the item's current status; otherwise the item
	 * goes back to pending.
	 */
	private void resumeWithMessage(String message) {
		if (this.connectivity.isAllowed(this.itemState.getStatus())) {
			ManageItemService.startRetry(this.context, this.item, message, true);
		} else {
			stopItem();
		}
	}

	/**
	 * The helpers below each send one ManageItemService request; the request a helper sends, not
	 * its own name, decides the state the item gets.
	 */
	private void stopItem() {
		ManageItemService.startPending(this.context, this.item);
	}

	private void failItem(String message) {
		ManageItemService.startFail(this.context, this.item, message, true);
	}

	private void suspendItem() {
		ManageItemService.startMarkAsNeedAuthorization(this.context, this.item);
	}

	private void restartItem() {
		ManageItemService.startMarkAsLinkHasNoData(this.context, this.item);
	}

	private void cancelItem() {
		ManageItemService.startMarkAsNoWritePermission(this.context, this.item);
	}

	public void completeItem() {
		ManageItemService.startMarkAsUnsupportedRanges(this.context, this.item);
	}

	/**
	 * The MIME type is set before the completion request goes out, so that request already carries
	 * it.
	 */
	private void finishItem() {
		detectContentType((DownloadTask) this.item);
		ManageItemService.startComplete(this.context, this.item, true);
	}

	/**
	 * Any failure, including a missing file or an empty decoder result, falls back to
	 * guessContentType.
	 */
	private void detectContentType(DownloadTask downloadTask) {
		try {
			FileInputStream stream = new FileInputStream(downloadTask.getFile());
			String type;
			try {
				type = TextDecoder.decodeStream(stream, downloadTask.getPartFileName());
			} finally {
				stream.close();
			}
			if (TextUtils.isEmpty(type)) {
				throw new Exception("file detection failed");
			}
			downloadTask.setMimeType(type);
			this.itemStore.cancelUpdates();
		} catch (Throwable e) {
			Logger.warn("ItemLoadingTask", "failed to detect type", e);
			guessContentType(downloadTask);
		}
	}

	/**
	 * The file's bytes are sniffed only when neither the link nor the part file name gives a type
	 * by extension. When a name does give one, nothing is set here, and read errors are ignored.
	 */
	private void guessContentType(DownloadTask downloadTask) {
		if ((URLConnection.guessContentTypeFromName(downloadTask.uri) == null) && (URLConnection.guessContentTypeFromName(downloadTask.getPartFileName()) == null)) {
			try {
				FileInputStream stream = new FileInputStream(downloadTask.getFile());
				String contentType;
				try {
					contentType = URLConnection
					    .guessContentTypeFromStream(new BufferedInputStream(stream));
				} finally {
					stream.close();
				}
				if (contentType != null) {
					downloadTask.setMimeType(contentType);
				}
				this.itemStore.cancelUpdates();
			} catch (Exception e) {
			}
		}
	}

	public boolean isIdle() {
		return this.itemState.isIdle();
	}

	public void saveItem() {
		this.itemStore.cancelUpdates();
	}

	public void clearNotification() {
		this.notifier.waitForSlot(0);
	}

	public boolean hasConnectivity() {
		return this.connectivity.isAllowed(this.itemState.getStatus());
	}

	public DownloadInfo getItem() {
		return this.item;
	}

	public int getStatus() {
		return this.itemState.getState();
	}

	/**
	 * Cancels size minus numOfParts tasks. Idle tasks go first, scanning from the front, and then
	 * tasks from the back, running or not. With 5 tasks, a target of 2, and data[1] and data[3]
	 * idle, those two are cancelled and then data[4].
	 */
	public void trimParts(int numOfParts) {
		BasePartLoadingTask[] data = (BasePartLoadingTask[]) this.parts
		        .toArray(new BasePartLoadingTask[this.parts.size()]);

		int count = data.length - numOfParts;
		if (count <= 0) {
			return;
		}
		for (int i = 0; i < data.length; i++) {
			if (count <= 0) {
				break;
			}
			BasePartLoadingTask task = data[i];
			if (!task.isRunning()) {
				task.cancel();
				--count;
				data[i] = null;
			}
		}
		for (int i = data.length - 1; i >= 0; i--) {
			if (count <= 0) {
				break;
			}
			BasePartLoadingTask task = data[i];
			if (task != null) {
				task.cancel();
				--count;
			}
		}
	}

	public void addParts(ConcurrentLinkedQueue queue, int count, int index) {
		createParts(queue, count, index);
	}

	public Part acquirePart() {
		return this.partManager.acquirePart();
	}

	public void updatePart(Part part, long bytes) {
		this.partManager.updatePart(part, bytes);
	}

	/**
	 * Delegates to PartManager.getRemaining, so it returns the bytes left in the part, or -1 when
	 * the manager has no known total.
	 */
	public long getPartEnd(Part part) {
		return this.partManager.getRemaining(part);
	}

	public void releasePart(Part part) {
		this.partManager.releasePart(part);
	}

	/**
	 * Marks the part finished only when the item's resume offset is 0 or below; otherwise it does
	 * nothing.
	 */
	public void abandonPart(Part part) {
		this.partManager.markPartComplete(part);
	}

	/**
	 * Delegates to PartManager.getPartEnd, so it returns start plus loaded, the absolute position
	 * where the part continues.
	 */
	public long getRemaining(Part part) {
		return this.partManager.getPartEnd(part);
	}

	public void resetPart(Part part) {
		this.partManager.resetPart(part);
	}

	public boolean isPartOwned(Part part) {
		return this.partManager.isHead(part);
	}

	public boolean isPartDone(Part part) {
		return this.partManager.isComplete(part);
	}
}
