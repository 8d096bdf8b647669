/*
 * Holds the state of one download: its URL, file names and directory, status, size, MIME type and
 * category, plus an array of Parts that cover byte ranges of the file. The constructor creates a
 * PENDING item with a single Part. updateData later replaces the parts, splitting the file into
 * MAX_PARTS_NUM ranges when ranges are supported. Status is stored as an enum ordinal through
 * getDBStatus and setStatusFromDB. getUIStatus turns the status into a string resource ID, reading
 * the parts and the network state where that matters.
 */
package org.torbevex.android.downloader.data;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.utils.NetworkStateMonitor;

public class LoadingItem {

	static final boolean DEBUG = false;

	public String url;
	/**
	 * File name used once the download is complete; getOutputFile places it in mDir.
	 */
	protected String name;
	/**
	 * Name of the file used while loading; getFileUri falls back to it when the output file does
	 * not exist.
	 */
	protected String partName;

	public int connectionCount;
	/**
	 * ID in the queue.
	 */
	public long id;
	/**
	 * Persisted as its ordinal, so the order of LoadingStatus decides what stored codes mean.
	 */
	protected LoadingStatus status;
	protected String mDir;
	/**
	 * Retry end in ms from beginning of epoch.
	 */
	public long retryEnd;
	public int retryCount;
	/**
	 * -1 means unknown; the constructor and LoadingItemEx.reset both set it.
	 */
	protected long mSize;
	protected String mType;
	/**
	 * Volatile so other threads see updates. State setters reset it to -1, and while JUST_IN a
	 * positive value is shown as allocating the file.
	 */
	public volatile int progress;
	protected boolean supportRanges;
	protected boolean allowPartsLoading = true;
	protected AllowedConnection allowedConnection = AllowedConnection.WIFI_ONLY;
	public static final int MAX_PARTS_NUM = 12;
	/**
	 * Replaced as a whole by updateData, but the Part objects themselves are mutated in place
	 * through their atomic fields.
	 */
	protected Part[] mParts;
	private long mUpdateTime;
	protected String parentPageLink;
	protected String mCookies;
	protected int category;
	public String errorMessage;
	public String authName, authPass;
	protected boolean pauseAfterCheck;
	/**
	 * Status saved before a move so it can be put back afterwards; null means nothing is saved,
	 * and it is stored as a nullable ordinal.
	 */
	protected LoadingStatus preMoveStatus;
	/**
	 * A non-null value stops LoadingItemEx.canBePending from returning true.
	 */
	protected String mDestinationDir;

	public LoadingItem() {
	}

	/**
	 * Create new loading item.
	 */
	public LoadingItem( Uri uri, String name, String partName, String dir, AllowedConnection allowedConnection, boolean allowedPartsLoading, String parentPageLink, int connectionCount, String cookies, boolean pauseAfterCheck) {
		// The uri must be non-null. Size starts at -1 and ranges are assumed supported until
		// updateData reports otherwise. A null allowedConnection keeps the WIFI_ONLY default.
		url = uri.toString();
		this.name = name;
		this.partName = partName;
		id = -1;
		status = LoadingStatus.PENDING;
		mSize = -1;
		retryEnd = 0;
		mDir = dir;
		mType = "";
		mCookies = cookies;
		this.connectionCount = connectionCount;
		if (allowedConnection != null) {
			this.allowedConnection = allowedConnection;
		}
		this.allowPartsLoading = allowedPartsLoading;
		mParts = new Part[] {new Part()};
		this.supportRanges =true;
		this.parentPageLink = parentPageLink;
		this.pauseAfterCheck = pauseAfterCheck;
	}

    @Override
	public String toString() {
	    return url + ", id=" + id + ", status=" + status + " acceptsRange=" + supportRanges;
	}

	/**
	 * Splits the file only when the size is known, ranges are accepted and parts are allowed. For
	 * example, a size of 1000 gives a part size of 83, offsets 0, 83 … 913, and a last part of
	 * 1000 - 913 = 87 bytes. Otherwise a single part starts at 0 with the given size, which may be
	 * -1 or 0.
	 */
	public void updateData(long size, boolean acceptRanges, int connectionCount) {
		mSize = size;
		supportRanges = acceptRanges;
		this.connectionCount = connectionCount;
		if (size > 0 && acceptRanges && allowPartsLoading) {
			mParts = new Part[MAX_PARTS_NUM];
			long partSize = size / MAX_PARTS_NUM;
			for (int i = 0; i < MAX_PARTS_NUM; ++i) {
				mParts[i] = new Part();
				mParts[i].startOffset.set(i * partSize);
				mParts[i].size.set(partSize);
			}
			// the last part takes the remainder of the division
			Part part = mParts[MAX_PARTS_NUM - 1];
			part.size.set(size - part.startOffset.get());
		} else {
			Part p =new Part(); 
			p.size.set(size);
			p.startOffset.set(0);
			mParts = new Part[] {p};
		}
	}

	public void setType(String type) {
		mType = type;
		// Recomputed on every type change so the category always matches mType.
		category = Category.detectCategory(type);
	}
	
	public int getDBStatus() {
		return status.ordinal();
	}
	
	public void setStatusFromDB(int statusCode) {
		// A code outside 0 to 11 throws ArrayIndexOutOfBoundsException.
		status = LoadingStatus.values()[statusCode];
	}

	public void setPreMoveStatusFromDB(boolean isNull, int o) {
		preMoveStatus = isNull ? null : LoadingStatus.values()[o];
	}

	/**
	 * Returns a string resource ID; networkState may be null, in which case PENDING reads as plain
	 * pending.
	 */
	public int getUIStatus(NetworkStateMonitor networkState) {
		int res;
		switch (status) {
		case IN_PROGRESS: 
			// The item counts as updating its link as soon as any one part has updatingLink set.
			res = containsUpdateLinkPart() ? R.string.status_in_progress_updating_link : R.string.status_in_progress; 
			break;
		case PENDING: res =getPendingStatusInfo(networkState); break;
		case COMPLETED: res = R.string.status_completed; break;
		case RETRY: res =  R.string.status_retry; break;
		case FAILED: res =  R.string.status_failed; break;
		case PAUSED: res = R.string.status_paused; break;
		case CANCELLED: res = R.string.status_cancelled; break;
		case JUST_IN: res = getJustInStatus(); break;
		case REQUIRE_USER_INTERACTION: res = R.string.status_require_user_interaction; break;
		case SHEDULED: res = R.string.status_sheduled; break;
		case MOVING: res = R.string.status_moving; break;
		case FAILED_MOVE: res = R.string.status_move_failed; break;
		// Every current LoadingStatus has a case, so this is reached only if a constant is added
		// without a mapping.
		default: 
			throw new IllegalStateException("Unknown status: " + status);
		}
		return res;
	}

	private boolean containsUpdateLinkPart() {
		boolean result = false;
		for (Part p : mParts) {
			if (p.updatingLink.get()) {
				result = true;
				break;
			}
		}
		return result;
	}

	private int getJustInStatus() {
		return progress > 0 ? R.string.status_allocating_file : R.string.status_just_in;
	}

	public boolean isCompleted() {
		return status == LoadingStatus.COMPLETED;
	}

	public boolean isInProgress() {
		return status == LoadingStatus.IN_PROGRESS;
	}
	
	public boolean isRetry() {
		return status == LoadingStatus.RETRY;
	}

	public boolean isFailed() {
		return status == LoadingStatus.FAILED;
	}

	public boolean isJustIn() {
		return status == LoadingStatus.JUST_IN;
	}

	public Part[] parts() {
		return mParts;
	}
	
	public boolean isSupportRanges() {
		return supportRanges;
	}

	/**
	 * Just sum of alreadyLoaded for parts
	 */
	public long getAlreadyLoaded() {
		long result = 0;
		for (Part p : parts()) {
			result += p.alreadyLoaded.get();
		}
		return result;
	}

	public long getSize() {
		return mSize;
	}

	public String getType() {
		return mType;
	}

	public boolean isPaused() {
		return status == LoadingStatus.PAUSED;
	}

	public long getUpdateTime() {
		return mUpdateTime;
	}

	public void setUpdateTime(long lastModified) {
		mUpdateTime = lastModified;
	}

	public File getPartFile() {
		return new File(mDir + "/" + partName);
	}
	
	public File getPartFileFor(String dir) {
		return new File(dir + "/" + partName);
	}

	public boolean isPending() {
		return status == LoadingStatus.PENDING;
	}

	public void setPaused() {
		status = LoadingStatus.PAUSED;
	}

	/**
	 * Items that are already paused, finished, failed or being moved cannot be paused.
	 */
	public boolean canPause() {
		return !isCompleted() && !isPaused() && !isFailed() && !isMoving() && !isFailedMove();
	}

	public boolean canMove() {
		return isCompleted() || isPaused() || isFailed() || isPending() || isSheduled();
	}

	public boolean canChangeLink() {
		return isPaused() || isFailed() || isPending() || requireUserInteraction() || isSheduled();
	}

	public File getOutputFile() {
		return new File(mDir + "/" + name);
	}

	public File getOutputFileFor(String dir) {
		return new File(dir + "/" + name);
	}

	public void copyStatus(LoadingItem src) {
		status = src.status;
	}

	public boolean canRetry() {
		return isFailed() || isRetry();
	}
	
	public String getName() {
		return name;
	}

	public AllowedConnection getAllowedConnection() {
		return allowedConnection;
	}

	public boolean isLoadingInPartsAllowed() {
		return allowPartsLoading;
	}
	
	/**
	 * A null state or a usable network gives pending, and a sleeping monitor gives sleeping.
	 * Otherwise the message depends on the connection setting: WIFI_ONLY on a mobile-only network
	 * gives waiting_for_wifi, and NONE falls to plain pending.
	 */
	private int getPendingStatusInfo(NetworkStateMonitor netState) {
		int res = R.string.waiting_for_connection;
		if (netState == null || netState.canUseNetwork(allowedConnection)) {
			res = R.string.status_pending;
		} else if (netState.isSleeping()) {
			res = R.string.sleeping;
		} else {
			switch (allowedConnection) {
			case WIFI_ONLY: res = R.string.waiting_for_wifi; break;
			case ROAMING: case WIFI_AND_MOBILE: res = R.string.waiting_for_connection; break;
			default: res = R.string.status_pending; break;
			}
		}
		return res;
	}

	public String getDir() {
	    return mDir;
    }

	/**
	 * Points at the finished file when it exists, otherwise at the partial file, whether or not
	 * that one exists.
	 */
	public Uri getFileUri() {
		File f = getOutputFile();
		if (f == null || !f.exists()) f = getPartFile();
		return f == null ? null : Uri.fromFile(f);
	}

	public Intent getOpenIntent() {
		Uri uri = getFileUri();
		Intent result;
		if (uri == null) {
			result = null;
		} else {
			result = new Intent(Intent.ACTION_VIEW);
			// The MIME type is attached only when known; otherwise the intent carries just the
			// URI.
			if (!TextUtils.isEmpty(mType)) {
				result.setDataAndType(uri, mType);
			} else {
				result.setData(uri);
			}
		}
		return result;
	}

	public PendingIntent getOpenPendingIntent(Context ctx) {
		Intent i = getOpenIntent();
		PendingIntent result;
		if (i == null) {
			result = null;
		} else {
			// Request code 1 with FLAG_UPDATE_CURRENT means a matching existing PendingIntent is
			// reused with its extras replaced.
			result = PendingIntent.getActivity(ctx, 1, i, PendingIntent.FLAG_UPDATE_CURRENT);
		}
		return result;
	}
	
	public void setRequireUserInteration(UserInteractionType interationType) {
		status = LoadingStatus.REQUIRE_USER_INTERACTION;
		// The interaction type's name is kept in errorMessage, so it is persisted and shown like
		// an error text.
		errorMessage = interationType.name();
	}

	public boolean requireUserInteraction() {
		return status == LoadingStatus.REQUIRE_USER_INTERACTION;
	}

	public String getParentPageLink() {
		return parentPageLink;
	}

	public boolean isSheduled() {
		return status == LoadingStatus.SHEDULED;
	}

	public int getCategory() {
		return category;
	}

	public void setDir(String dir) {
		mDir = dir;
	}

	public String getCookies() {
		return mCookies;
	}

	public boolean shouldPauseAfterCheck() {
		return pauseAfterCheck;
	}

	public boolean isMoving() {
		return status == LoadingStatus.MOVING;
	}

	public String getDestinationDir() {
		return mDestinationDir;
	}

	public String getPreMoveDBStatus() {
		// Null when no status is saved, so the database column can hold NULL.
		return preMoveStatus == null ? null : String.valueOf(preMoveStatus.ordinal());
	}

	public boolean isFailedMove() {
		return status == LoadingStatus.FAILED_MOVE;
	}

	public String getPartName() {
		return partName;
	}
}
