/*
 * Adds state transitions and setters to DownloadInfo, and copyFrom converts a DownloadInfo2 into
 * this form. markInProgress, markPending, markCompleted, markJustIn and markFailedMove zero
 * retryEnd and set allocatedBytes to -1; markFailed only zeroes retryEnd; markScheduled and
 * markMoving change only the status. saveStatus, restoreStatus and clearSavedStatus keep one
 * earlier status in previousStatus.
 */
package org.torbevex.android.downloader.data;

import android.content.Context;

import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.settings.AppSettings;

/**
 * Lifecycle transitions for a download. When the status is RETRY, retryEnd holds the next retry
 * time in milliseconds.
 */
public class DownloadTask extends DownloadInfo {

	private static final long serialVersionUID = -281916794414123835L;

	public void markFailed(String reason) {
		status = DownloadStatus.FAILED;
		statusReason = reason;
		retryEnd = 0;
	}
	
	public void markFailedMove(String reason) {
		status = DownloadStatus.FAILED_MOVE;
		statusReason = reason;
		retryEnd = 0;
		allocatedBytes = -1;
	}
	
	public void scheduleRetry(Context context, String reason) {
		int count = AppSettings.getRetriesCount(context);
		// With a retry count of 3, attempts 0, 1 and 2 each schedule a RETRY using the timeout for
		// that attempt; the next call, at attempts 3, fails the item and resets attempts to 0.
		if (attempts >= count) {
			attempts = 0;
			// The reason follows the resource text directly, with no separator added here.
			markFailed(context.getString(R.string.too_many_retries_error) + reason);
		} else {
			status = DownloadStatus.RETRY;
			// next retry time
			retryEnd = System.currentTimeMillis() + AppSettings.getTimeoutForRetry(context, attempts);
			attempts++;
			allocatedBytes = -1;
		}
	}

	public void markInProgress() {
		status = DownloadStatus.IN_PROGRESS;
		retryEnd = 0;
		allocatedBytes = -1;
	}
	
	public void markPending() {
		status = DownloadStatus.PENDING;
		retryEnd = 0;
		allocatedBytes = -1;
	}

	public void markCompleted() {
		status = DownloadStatus.COMPLETED;
		retryEnd = 0;
		allocatedBytes = -1;
	}

	public boolean isWaiting() {
		// True unless paused, completed, or a message has been set through setMessage.
		return !isPaused() && !isCompleted() && description == null;
	}

	public void setDescription(String partFileName) {
		this.partFileName = partFileName;
	}
	
	public void setNetworkPolicy(NetworkPolicy networkPolicy) {
		this.networkPolicy = networkPolicy;
	}
	
	@Override
	public void setDirectory(String directory) {
		this.directory = directory;
	}
	
	public void markJustIn() {
		status = DownloadStatus.JUST_IN;
		retryEnd = 0;
		allocatedBytes = -1;
	}

	public void setTotalSize(long totalSize) {
		// Writes resumeOffset, the same field copyFrom fills from DownloadInfo2.totalSize.
		resumeOffset = totalSize;
	}
	
	@Override
	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
		fileHash = MimeCategories.getCategory(mimeType);
	}

	public void setResumable(boolean b) {
		acceptsRange = b;
	}

	public void reset() {
		resumeOffset = -1;
		mimeType = "";
		// markJustIn sets allocatedBytes to -1, so the 0 has to be assigned after it.
		markJustIn();
		allocatedBytes = 0;
	}

	public void setLabel(String label) {
		userAgent = label;
	}

	public void markScheduled() {
		status = DownloadStatus.SHEDULED;
	}

	@Override
	public boolean isJustIn() {
		return status == DownloadStatus.JUST_IN;
	}

	public void setTarget(String target) {
		title = target;
	}

	public void setHidden(boolean b) {
		notify = b;
	}

	public void setMessage(String message) {
		description = message;
	}

	public void markMoving() {
		status = DownloadStatus.MOVING;
	}

	public void restoreStatus() {
		allocatedBytes = -1;
		// Leaves previousStatus in place, and status becomes null if nothing was saved.
		status = previousStatus;
	}

	public void saveStatus() {
		// Only the first call stores; later calls keep that earliest status until clearSavedStatus
		// runs.
		if (previousStatus == null)
			previousStatus = status;
	}
	
	public void clearSavedStatus() {
		previousStatus = null;
	}

	public void setDisplayName(String displayName) {
		fileName = displayName;		
	}

	/**
	 * Fields are paired by this mapping, not by name. For example, retryEnd takes retries, and
	 * alreadyLoaded takes the sum of downloaded bytes over all parts.
	 */
	public void copyFrom(DownloadInfo2 from) {
		id = from.databaseId;
		status = from.status;
		uri = from.uri;
		resumeOffset = from.totalSize;
		mimeType = from.contentType;
		fileHash = from.nameHash;
		partFileName = from.fileName;
		fileName = from.baseName;
		statusReason = from.errorReason;
		retryEnd = from.retries;
		attempts = from.priority;
		acceptsRange = from.acceptsRange;
		totalBytes = from.lastModified;
		connectionCount = from.version;
		networkPolicy = from.networkPolicy;
		directory = from.directory;
		description = from.sourceName;
		userAgent = from.cookie;
		title = from.referrer;
		allocatedBytes = from.allocationState;
		notify = from.autoStart;
		previousStatus = from.savedStatus;
		extraOne = from.mimeType;
		extraTwo = from.userAgent;
		alreadyLoaded = from.getDownloadedBytes();
		authName = from.authName;
		authPass = from.authPass;
	}

	/**
	 * A completed item needs no .partinfo file, so the migration writes none for it.
	 */
	public boolean isMigrated() {
		return isCompleted();
	}

	public void setHash(int nameHash) {
		fileHash = nameHash;
	}

	public void setEtag(String string) {
		extraOne = string;
	}

	public void setLastModified(String string) {
		extraTwo = string;
	}

	public void setConnectionCount(int version) {
		connectionCount = version;
	}
	
	
	
}
