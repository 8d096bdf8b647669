/*
 * Holds the state of one download and derives its status text, allowed actions and file paths from
 * that state. The URI, target directory, file names, network policy, resume offset and range
 * support are set by the constructor, restoreState or readState. The status field drives the is*
 * checks, the action checks (canStart, canResume, isRestartable, isRetryable) and getStatusResId,
 * where PENDING is refined through a NetworkMonitor. writeState and readState must handle the same
 * fields in the same order; readState rebuilds an entry from a hidden .partinfo file and marks it
 * IMPORTED.
 */
package org.torbevex.android.downloader.data;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.core.NetworkMonitor;

public class DownloadInfo implements Serializable {
	static final boolean debug = false;
	private static final long serialVersionUID = -8955825628281184460L;
	public String uri;
	/**
	 * Starts as WIFI_ONLY; the full constructor replaces it only when a non-null policy is passed.
	 */
	protected NetworkPolicy networkPolicy = NetworkPolicy.WIFI_ONLY;
	protected String directory;
	protected String partFileName;
	protected String fileName;
	public long id;
	protected long totalBytes;

	/**
	 * Hash for file categorization.
	 */
	protected int fileHash;

	/**
	 * When the current retry wait ends, stored as retry_end
	 */
	public long retryEnd;
	/**
	 * How many bytes was allocated for file
	 */
	public volatile long allocatedBytes;
	protected String mimeType;
	protected boolean acceptsRange;
	protected String title;
	protected String description;
	public String extraOne;
	public String extraTwo;
	public String statusReason;
	public int connectionCount;
	public String authName;
	public String authPass;

	public int getFileHash() {
		return fileHash;
	}

	public long getTotalBytes() {
		return totalBytes;
	}

	public void setTotalBytes(long totalBytes) {
		this.totalBytes = totalBytes;
	}

	/**
	 * Leaves status null, so a caller must set it, for example through setStatusOrdinal, before
	 * any status check or getStatusOrdinal.
	 */
	public DownloadInfo() {
	}

	protected long resumeOffset;
	protected String userAgent;
	public int attempts;
	protected boolean notify;
	public long alreadyLoaded;
	protected DownloadStatus previousStatus;

	public DownloadInfo(Uri uri, String partFileName, String fileName,
			String directory, NetworkPolicy networkPolicy, String userAgent,
			int connectionCount, String title, boolean notify) {
		this.uri = uri.toString();
		this.partFileName = partFileName;
		this.fileName = fileName;
		// New downloads start with id and resumeOffset at -1, retryEnd at 0, an empty mime type
		// and acceptsRange true; restoreState can later replace the resume values.
		this.id = -1;
		this.status = DownloadStatus.PENDING;
		this.resumeOffset = -1;
		this.retryEnd = 0;
		this.directory = directory;
		this.mimeType = "";
		this.title = title;
		this.connectionCount = connectionCount;
		if (networkPolicy != null)
			this.networkPolicy = networkPolicy;
		acceptsRange = true;
		this.userAgent = userAgent;
		this.notify = notify;
	}

	@Override
	public String toString() {
		return uri + ", id=" + id + ", status=" + status + " acceptsRange=" + acceptsRange;
	}

	/**
	 * Overwrites only these three fields; status, file names and policy are left as they are.
	 */
	public void restoreState(long resumeOffset, boolean acceptsRange,
			int connectionCount) {
		this.resumeOffset = resumeOffset;
		this.acceptsRange = acceptsRange;
		this.connectionCount = connectionCount;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
		// Keeps fileHash in step with the mime type; readState reads fileHash directly instead of
		// recomputing it.
		fileHash = MimeCategories.getCategory(mimeType);
	}

	protected DownloadStatus status;

	public int getStatusOrdinal() {
		return status.ordinal();
	}

	public void setStatusOrdinal(int ordinal) {
		// Indexes DownloadStatus.values(), so stored ordinals stay valid only while the enum order
		// is unchanged; an out-of-range ordinal throws ArrayIndexOutOfBoundsException.
		status = DownloadStatus.values()[ordinal];
	}

	/**
	 * The isNull flag lets a caller restore a null previous status, the counterpart of
	 * getPreviousStatusOrdinal returning null.
	 */
	public void setPreviousStatus(boolean isNull, int ordinal) {
		if (isNull) {
			this.previousStatus = null;
		} else {
			this.previousStatus = DownloadStatus.values()[ordinal];
		}
	}

	/**
	 * Maps each status to a display string resource; PENDING and JUST_IN pick among several
	 * strings through helper methods.
	 */
	public int getStatusResId(NetworkMonitor nws) {
		int id;
		switch (status) {
		case COMPLETED:
			id = R.string.status_completed;
			break;
		case PENDING:
			id = getPendingResId(nws);
			break;
		case IN_PROGRESS:
			id = R.string.status_in_progress;
			break;
		case UPDATING_LINK:
			id = R.string.status_in_progress_updating_link;
			break;
		case CANCELLED:
			id = R.string.status_cancelled;
			break;
		case FAILED:
			id = R.string.status_failed;
			break;
		case PAUSED:
			id = R.string.status_paused;
			break;
		case SHEDULED:
			id = R.string.status_sheduled;
			break;
		case RETRY:
			id = R.string.status_retry;
			break;
		case REQUIRE_USER_INTERACTION:
			id = R.string.status_require_user_interaction;
			break;
		case JUST_IN:
			id = getJustInResId();
			break;
		case MOVING:
			id = R.string.status_moving;
			break;
		case FAILED_MOVE:
			id = R.string.status_move_failed;
			break;
		case IMPORTED:
			id = R.string.status_imported;
			break;
		// Reached by a status the switch does not list; that case fails loudly instead of showing
		// no text.
		default:
			throw new IllegalStateException("Unknown status: " + status);
		}

		return id;
	}

	private int getJustInResId() {
		// A JUST_IN download with any bytes already allocated is shown as allocating its file.
		if (allocatedBytes > 0)
			return R.string.status_allocating_file;
		return R.string.status_just_in;
	}

	public boolean isCompleted() {
		return status == DownloadStatus.COMPLETED;
	}

	public boolean isInProgress() {
		return status == DownloadStatus.IN_PROGRESS;
	}
	
	public boolean isRetrying(){
		return status == DownloadStatus.RETRY;
	}
	
	public boolean isFailed() {
		return status == DownloadStatus.FAILED;
	}
	
	public boolean isJustIn() {
		return status == DownloadStatus.JUST_IN;
	}

	public boolean acceptsRangeFlag() {
		return acceptsRange;
	}

	public long getResumeOffset() {
		return resumeOffset;
	}

	public String getMimeType() {
		return mimeType;
	}

	public boolean isPaused() {
		return status == DownloadStatus.PAUSED;
	}

	public File getFile() {
		// Paths are joined with "/": directory "/sdcard/dl" and fileName "a.zip" give
		// "/sdcard/dl/a.zip", and getPartInfoFile gives "/sdcard/dl/.a.zip.partinfo".
		return new File(directory + "/" + fileName);
	}
	
	public File getPartInfoFile() {
		return new File(directory + "/." + fileName + ".partinfo");
	}
	
	public File getPartInfoTmpFile() {
		return new File(directory + "/." + fileName + ".partinfotmp");
	}	
	
	 public File getFileInDir(String dir){
		 return new File(dir + "/" + fileName);
	 }
	 
	 public File getPartInfoFileInDir(String dir){
		 return new File(dir + "/." + fileName + ".partinfo");
	 }

	public boolean isPending() {
		return status == DownloadStatus.PENDING;
	}

	public void pause() {
		status = DownloadStatus.PAUSED;
	}
	
	public boolean canStart() {
		// Blocks six statuses; PENDING, IN_PROGRESS, RETRY, SHEDULED, JUST_IN, UPDATING_LINK,
		// CANCELLED and REQUIRE_USER_INTERACTION all pass.
		return !isCompleted() && !isPaused() && !isFailed() && !isMoving() && !isFailedMove() && !isImported();
	}
	
	public boolean canResume() {
		// Unlike canStart, this accepts COMPLETED and IMPORTED.
		return isCompleted() || isPaused() || isFailed() || isPending() || isScheduled() || isImported();
	}
	
	public boolean isRestartable() {
		return isPaused() || isFailed() || isPending() || isRequireUserInteraction() || isScheduled() || isImported();
	}

	public File getPartFile() {
		return new File(directory + "/" + partFileName);
	}
	
	public File getPartFileInDir(String dir){
		return new File(dir + "/" + partFileName);
	}

	public void copyStatusFrom(DownloadInfo from) {
		status = from.status;
	}

	public boolean isRetryable() {
		// IMPORTED counts as retryable alongside FAILED and RETRY.
		return isFailed() || isRetrying() || isImported();
	}

	public String getPartFileName() {
		return partFileName;
	}

	public NetworkPolicy getNetworkPolicy() {
		return networkPolicy;
	}

	/**
	 * Without a monitor, or when the policy is allowed, the result is status_pending. Otherwise
	 * the first setting wins over the second, and only when both are off does the policy decide:
	 * WIFI_ONLY gives waiting_for_wifi.
	 */
	private int getPendingResId(NetworkMonitor nws) {
		int id = R.string.waiting_for_connection;
		if (nws != null && !nws.isAllowed(networkPolicy)) {
			if (nws.isFirstSettingEnabled()) {
				id = R.string.sleeping;
			} else if (nws.isSecondSettingEnabled()) {
				id = R.string.status_battery_low;
			} else {
				switch (networkPolicy) {
				case WIFI_ONLY:
					id = R.string.waiting_for_wifi;
					break;
				case WIFI_AND_MOBILE:
				// Falls through with WIFI_AND_MOBILE, so both keep the initial
				// waiting_for_connection value.
				case ROAMING:
					// keeps waiting_for_connection
					break;
				default:
					id = R.string.status_pending;
					break;
				}
			}
		} else {
			id = R.string.status_pending;
		}
		return id;
	}

	public String getDirectory() {
		return directory;
	}
	
	public Uri getUri(){
		// Points at the part file while it exists on disk, else at the final file.
		File f = getPartFile();
		if (f == null || !f.exists()) {
			f = getFile();
		}
		return f == null ? null : Uri.fromFile(f);
	}
	
	public Intent createOpenIntent(){
		Uri uri = getUri();
		if (uri == null) {
			return null;
		}
		Intent openIntent = new Intent(Intent.ACTION_VIEW);
		// The type is set only for a non-empty mime type; otherwise only the data URI is set.
		if (!TextUtils.isEmpty(mimeType)) {
			openIntent.setDataAndType(uri, mimeType);
		} else {
			openIntent.setData(uri);
		}
		return openIntent;
	}
	
	public PendingIntent createOpenPendingIntent(Context ctx) {
		Intent openIntent = createOpenIntent();
		if (openIntent == null) {
			return null;
		}
		// Request code 1 is shared by all downloads; with FLAG_UPDATE_CURRENT, a PendingIntent
		// that matches the same intent is reused with its extras replaced.
		PendingIntent openPendingIntent = PendingIntent.getActivity(ctx, 1,
				openIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		return openPendingIntent;
	}

	public void setRequireUserInteraction(DownloadStatus2 reason) {
		this.status = DownloadStatus.REQUIRE_USER_INTERACTION;
		// Only the enum name of the reason is kept in statusReason.
		this.statusReason = reason.name();
	}

	public boolean isRequireUserInteraction() {
		return status == DownloadStatus.REQUIRE_USER_INTERACTION;
	}

	public String getUserAgent() {
		return userAgent;
	}

	public boolean isScheduled() {
		return status == DownloadStatus.SHEDULED;
	}
	
	public boolean isImported(){
		return status == DownloadStatus.IMPORTED;
	}

	public void setDirectory(String directory) {
		this.directory = directory;
	}

	public String getTitle() {
		return title;
	}

	public boolean isNotify() {
		return notify;
	}

	public boolean isMoving() {
		return status == DownloadStatus.MOVING;
	}

	public String getDescription() {
		return description;
	}

	public String getPreviousStatusOrdinal() {
		// Gives the ordinal as a string, or null when no previous status is recorded.
		return previousStatus == null ? null : String.valueOf(previousStatus.ordinal());
	}

	public boolean isFailedMove() {
		return status == DownloadStatus.FAILED_MOVE;
	}

	public String getFileName() {
		return fileName;
	}

	/**
	 * readState reads these fields in exactly this order, so a field added here must be added
	 * there at the same position. Directory and fileName are not written; readState recovers them
	 * from the file's path.
	 */
	public void writeState(ObjectOutputStream out) throws IOException {
		out.writeObject((partFileName));
		out.writeObject(uri);
		out.writeLong(resumeOffset);
		out.writeBoolean(acceptsRange);
		out.writeObject(mimeType);
		out.writeInt(networkPolicy.ordinal());
		out.writeObject(title);
		out.writeInt(fileHash);
		out.writeObject(userAgent);
		out.writeObject(extraOne);
		out.writeObject(extraTwo);
		out.writeInt(connectionCount);
	}

	public static DownloadInfo readState(File entry,
			ObjectInputStream oin, long alreadyLoaded) throws IOException, ClassNotFoundException {
		// Builds a DownloadTask, returned as its DownloadInfo type.
		DownloadInfo task = new DownloadTask();
		task.partFileName = (String) oin.readObject();
		task.uri = (String) oin.readObject();
		task.resumeOffset = oin.readLong();
		task.acceptsRange = oin.readBoolean();
		task.mimeType = (String) oin.readObject();
		task.networkPolicy = NetworkPolicy.fromOrdinal(oin.readInt());
		task.title = (String) oin.readObject();
		task.fileHash = oin.readInt();
		task.userAgent = (String) oin.readObject();
		task.extraOne = (String) oin.readObject();
		task.extraTwo = (String) oin.readObject();
		task.connectionCount = oin.readInt();
		// Every entry rebuilt from a part-info file is marked IMPORTED, whatever status it had
		// when written.
		task.status = DownloadStatus.IMPORTED;
		task.directory = entry.getParentFile().getAbsolutePath();
		final String name = entry.getName();
		// Strips the leading dot and the ".partinfo" suffix: ".a.zip.partinfo" gives "a.zip". A
		// name shorter than the suffix plus one character makes substring throw.
		task.fileName = name.substring(1, name.length() - ".partinfo".length());
		task.alreadyLoaded = alreadyLoaded;
		return task;
	}

	public DownloadStatus getStatus() {
		return status;
	}
	 
}
