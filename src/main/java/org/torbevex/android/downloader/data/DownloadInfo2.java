/*
 * Holds one download's metadata and its split into byte-range parts, and turns its status into
 * string resource ids for display. allocateParts divides the download into DownloadPart ranges
 * once the size and range support are known, and getDownloadedBytes and hasUpdatingParts read
 * those parts back. Status is a DownloadStatus but moves in and out as its ordinal through
 * setStatusFromOrdinal, setSavedStatus and getSavedStatusString. Paths join directory with
 * baseName for the working file and its .partinfo companion, and with fileName for the finished
 * file, which getOpenUri and the open intents try first.
 */
package org.torbevex.android.downloader.data;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.core.NetworkMonitor;

public class DownloadInfo2 {
	static final boolean DEBUG = false;

	protected long lastModified;

	public static final int PART_COUNT = 12;
	protected boolean acceptsRange;
	protected boolean resumable = true;
	protected long totalSize;
	protected String directory;

	public String uri;
	public long databaseId;
	protected String fileName;
	protected String baseName;
	protected DownloadStatus status;
	protected String contentType;
	protected int nameHash;
	public int priority;
	protected String sourceName;
	public String mimeType;
	public String errorReason;
	public long retries;
	public String userAgent;
	protected String referrer;
	public int version;
	protected String cookie;
	protected boolean autoStart;
	protected DownloadStatus savedStatus;
	public volatile int allocationState;
	public String authName;
	public String authPass;

	protected NetworkPolicy networkPolicy = NetworkPolicy.WIFI_ONLY;

	/**
	 * Starts as PART_COUNT empty slots; the full constructor replaces it with one fresh part, and
	 * allocateParts with a filled array.
	 */
	protected DownloadPart[] parts = new DownloadPart[PART_COUNT];

	public DownloadInfo2() {
		
	}
	/**
	 * totalSize -1 means the size is unknown and databaseId -1 means no stored row yet; a null
	 * networkPolicy keeps the WIFI_ONLY default.
	 */
	public DownloadInfo2(Uri uri, String fileName, String baseName, String requestPath, NetworkPolicy networkPolicy, boolean resumable, String cookie, int version, String pageUrl, boolean autoStart) {
		this.uri = uri.toString();
		this.fileName = fileName;
		this.baseName = baseName;
		databaseId = -1;
		status = DownloadStatus.PENDING;
		totalSize = -1;
		retries = 0;
		directory = requestPath;
		contentType = "";
		referrer = pageUrl;
		this.version = version;
		if (networkPolicy != null)
			this.networkPolicy = networkPolicy;
		this.resumable = resumable;

		parts = new DownloadPart[] { new DownloadPart() };
		acceptsRange = true;
		
		this.cookie = cookie;
		this.autoStart = autoStart;
	}

	@Override
	public String toString() {
		return uri + ", id=" + databaseId + ", status=" + status + " acceptsRange=" + acceptsRange;
	}

	public void allocateParts(long totalSize, boolean acceptsRange, int version) {
		this.totalSize = totalSize;
		this.acceptsRange = acceptsRange;
		this.version = version;
		// Splits only when the size is known, the server accepts ranges and the item is resumable;
		// otherwise one part covers the whole body from 0, with size -1 while totalSize is
		// unknown.
		if (totalSize > 0 && acceptsRange && resumable) {
			parts = new DownloadPart[PART_COUNT];
			// For totalSize 100 this is 8, so parts start at 0, 8, … 88 and the last takes 100 -
			// 88 = 12 bytes. Below 12 bytes the division gives 0, leaving eleven zero-size parts
			// and the last holding everything.
			long actualPartSize = totalSize / PART_COUNT;
			for (int i = 0; i < PART_COUNT; i++) {
				parts[i] = new DownloadPart();
				parts[i].start.set(actualPartSize * i);
				parts[i].size.set(actualPartSize);
			}
			// the last part also takes the remainder
			DownloadPart lastPart = parts[PART_COUNT - 1];
			lastPart.size.set(totalSize - lastPart.start.get());
		} else {
			DownloadPart part = new DownloadPart();
			part.size.set(totalSize);
			part.start.set(0);

			parts = new DownloadPart[] { part };
		}
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
		// nameHash is recomputed from the MIME category each time the content type changes.
		this.nameHash = MimeCategories.getCategory(contentType);
	}

	public int getStatusOrdinal() {
		return status.ordinal();
	}
	
	public void setStatusFromOrdinal(int ordinal) {
		// Maps the ordinal back by declaration order; an ordinal outside DownloadStatus throws
		// ArrayIndexOutOfBoundsException.
		status = DownloadStatus.values()[ordinal];
	}
	
	/**
	 * The flag lets a caller pass a nullable stored value as an int; the ordinal is ignored when
	 * isNull is true.
	 */
	public void setSavedStatus(boolean isNull, int ordinal) {
		if (isNull)
			savedStatus = null;
		else
			savedStatus = DownloadStatus.values()[ordinal];
	}
	
	/**
	 * A status with no case here reaches default and throws IllegalStateException.
	 */
	public int getStatusResId(NetworkMonitor networkMonitor) {
		switch (status) {
		case PENDING:
			return getPendingResId(networkMonitor);
		case FAILED:
			return R.string.status_failed;
		case IN_PROGRESS:
			// IN_PROGRESS shows the updating-link text while any part is active.
			return hasUpdatingParts() ? R.string.status_in_progress_updating_link : R.string.status_in_progress;			
		case COMPLETED:
			return R.string.status_completed;
		case PAUSED:
			return R.string.status_paused;
		case CANCELLED:
			return R.string.status_cancelled;
		case RETRY:
			return R.string.status_retry;
		case JUST_IN:
			return getAllocationResId();
		case REQUIRE_USER_INTERACTION:
			return R.string.status_require_user_interaction;
		case SHEDULED:
			return R.string.status_sheduled;
		case MOVING:
			return R.string.status_moving;
		case FAILED_MOVE:
			return R.string.status_move_failed;
		case IMPORTED:
			return R.string.status_imported;
		default:
			throw new IllegalStateException("Unknown status: " + status);
		}
	}

	private boolean hasUpdatingParts() {
		boolean result = false;
		for (DownloadPart part : parts) {
			if (part.active.get()) {
				result = true;
				break;
			}
		}
		return result;
	}
	
	private int getAllocationResId() {
		return allocationState > 0 ? R.string.status_allocating_file : R.string.status_just_in;
	}

	private int getPendingResId(NetworkMonitor networkMonitor) {
		int result = R.string.waiting_for_connection;
		// With no monitor, or when the current network meets the policy, the item is plainly
		// pending. Otherwise the sleeping text wins if the monitor's first setting is on; else
		// WIFI_ONLY shows waiting_for_wifi, WIFI_AND_MOBILE and ROAMING keep
		// waiting_for_connection, and any other policy gets status_pending.
		if (networkMonitor != null && !networkMonitor.isAllowed(networkPolicy)) {
			if (networkMonitor.isFirstSettingEnabled()) {
				result = R.string.sleeping;
			} else {
				switch (networkPolicy) {
				case WIFI_ONLY:
					result = R.string.waiting_for_wifi;
					break;
				case WIFI_AND_MOBILE:
				case ROAMING:
					break;
				default:
					result = R.string.status_pending;
					break;
				}
			}
		} else {
			result = R.string.status_pending;
		}
		return result;
	}

	public boolean isCompleted() {
		return status == DownloadStatus.COMPLETED;
	}

	public boolean isInProgress() {
		return status == DownloadStatus.IN_PROGRESS;
	}

	public boolean isRetrying() {
		return status == DownloadStatus.RETRY;
	}

	public boolean isFailed() {
		return status == DownloadStatus.FAILED;
	}

	public boolean isJustIn() {
		return status == DownloadStatus.JUST_IN;
	}

	public DownloadPart[] getParts() {
		return parts;
	}

	public boolean acceptsRange() {
		return acceptsRange;
	}

	/**
	 * Adds up every part's downloaded counter, whichever split allocateParts chose.
	 */
	public long getDownloadedBytes() {
		long bytes = 0;
		for (DownloadPart part : getParts()) {
			bytes += part.downloaded.get();
		}
		return bytes;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public String getContentType() {
		return contentType;
	}

	public boolean isPaused() {
		return status == DownloadStatus.PAUSED;
	}

	public long getLastModified() {
		return lastModified;
	}

	public void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}

	public File getFile() {
		return new File(directory + "/" + baseName);
	}
	
	public File getPartInfoFile() {
		// The leading dot hides the .partinfo file on Unix-style file systems while keeping it
		// beside the working file.
		return new File(directory + "/." + baseName + ".partinfo");
	}
	
	public File getFileInDirectory(String directory) {
		return new File(directory + "/" + baseName);
	}
	
	public File getPartInfoFileInDirectory(String directory) {
		return new File(directory + "/." + baseName + ".partinfo");
	}

	public boolean isPending() {
		return status == DownloadStatus.PENDING;
	}

	public void pause() {
		status = DownloadStatus.PAUSED;
	}

	public boolean isIdle() {
		// True for IN_PROGRESS, PENDING, RETRY, CANCELLED, JUST_IN, REQUIRE_USER_INTERACTION,
		// SHEDULED and UPDATING_LINK.
		return !isCompleted() && !isPaused() && !isFailed() && !isMoving() && !isFailedMove() && !isImported();
	}

	public boolean isActionable() {
		return isCompleted() || isPaused() || isFailed() || isPending() || isScheduled() || isImported();
	}

	/**
	 * Differs from isActionable by allowing REQUIRE_USER_INTERACTION and leaving out COMPLETED.
	 */
	public boolean isRemovable() {
		return isPaused() || isFailed() || isPending() || isRequireUserInteraction() || isScheduled() || isImported();
	}

	public File getFinalFile() {
		return new File(directory + "/" + fileName);
	}
	
	public File getFinalFileInDirectory(String directory) {
		return new File(directory + "/" + fileName);
	}

	public void copyStatusFrom(DownloadInfo2 downloadInfo) {
		status = downloadInfo.status;
	}

	public boolean isFailedOrRetry() {
		return isFailed() || isRetrying() || isImported();
	}

	public String getFileName() {
		return fileName;
	}
	
	public NetworkPolicy getNetworkPolicy() {
		return networkPolicy;
	}
	
	public boolean isResumable() {
		return resumable;
	}

	public String getDirectory() {
		return directory;
	}

	/**
	 * Uses the finished file when it exists and the working file otherwise; a Uri is returned even
	 * when neither file exists.
	 */
	public Uri getOpenUri() {
		File file = getFinalFile();
		if (file == null || !file.exists())
			file = getFile();
		return file == null ? null : Uri.fromFile(file);
	}

	public Intent createOpenIntent() {
		Uri uri = getOpenUri();
		// The MIME type is set only when contentType is non-empty; otherwise only the data Uri is
		// set.
		Intent intent = uri == null ? null : new Intent(Intent.ACTION_VIEW);
		if (intent != null) {
			if (!TextUtils.isEmpty(contentType))
				intent.setDataAndType(uri, contentType);
			else
				intent.setData(uri);
		}
		return intent;
	}
	
	public PendingIntent createOpenPendingIntent(Context context) {
		Intent intent = createOpenIntent();
		// Every call uses request code 1 with FLAG_UPDATE_CURRENT, so an existing matching
		// PendingIntent is updated with this intent's extras instead of a second one being made.
		return intent == null ? null : PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
	
	public void setRequireUserInteraction(DownloadStatus2 reason) {
		status = DownloadStatus.REQUIRE_USER_INTERACTION;
		// Stores the constant's name as the reason; a null reason throws NullPointerException.
		errorReason = reason.name();
	}

	public boolean isRequireUserInteraction() {
		return status == DownloadStatus.REQUIRE_USER_INTERACTION;
	}

	public String getCookie() {
		return cookie;
	}

	public boolean isScheduled() {
		return status == DownloadStatus.SHEDULED;
	}

	public boolean isImported() {
		return status == DownloadStatus.IMPORTED;
	}
	
	public int getNameHash() {
		return nameHash;
	}
	
	public void setDirectory(String dir) {
		directory = dir;
	}

	public String getReferrer() {
		return referrer;
	}

	public boolean isAutoStart() {
		return autoStart;
	}

	public boolean isMoving() {
		return status == DownloadStatus.MOVING;
	}
	
	public String getSourceName() {
		return sourceName;
	}

	public String getSavedStatusString() {
		// Mirrors setSavedStatus: the ordinal as a string, or null when nothing is saved.
		return savedStatus == null ? null : String.valueOf(savedStatus.ordinal());
	}

	public boolean isFailedMove() {
		return status == DownloadStatus.FAILED_MOVE;
	}
	public String getBaseName() {
		return baseName;
	}
	
	public void resetDownloadedBytes() {
		// Keeps starts, sizes and the part layout; only the progress counters go back to zero.
		for (DownloadPart part : parts)
			part.downloaded.set(0);
	}
}
