/*
 * Adds the mutating side of LoadingItem: state transitions, retry bookkeeping, and saving and
 * restoring status around a file move. Most transitions also clear retryEnd and reset progress to
 * -1, so an old retry deadline or progress value does not carry over into the new state.
 */
package org.torbevex.android.downloader.data;

import android.content.Context;

import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.settings.LDSettings;

public class LoadingItemEx extends LoadingItem {
	public void setFailed(String error) {
		status = LoadingStatus.FAILED;
		errorMessage = error; 
		retryEnd = 0;
	}

	public void setFailedMove(String errorDescription) {
		status = LoadingStatus.FAILED_MOVE;
		errorMessage = errorDescription;
		retryEnd = 0;
		progress = -1;
	}

	/**
	 * With a limit of 3, calls made at retryCount 0, 1 and 2 set RETRY with a deadline of now plus
	 * that attempt's timeout, then increment the count. The fourth call, at retryCount 3, sets the
	 * count back to 0 and marks the item FAILED with a too-many-retries prefix on the message.
	 */
	public void setRetry( Context ctx, String errorDescription) {
		int count = LDSettings.Common.getRetriesCount(ctx);
		if (retryCount >= count) {
			retryCount =0;
			setFailed(ctx.getString(R.string.too_many_retries_error) + errorDescription); 
		} else {
			status = LoadingStatus.RETRY;
			retryEnd = System.currentTimeMillis() + LDSettings.Common.getRetryTimeout(ctx, retryCount);
			retryCount++;
			progress = -1;
		}
	}
	
	public void setInProgress() {
		status = LoadingStatus.IN_PROGRESS;
		retryEnd = 0;
		progress = -1;
	}

	public void setPending() {
		status = LoadingStatus.PENDING;
		retryEnd = 0;
		progress = -1;
	}

	public void setCompleted() {
		status = LoadingStatus.COMPLETED;
		retryEnd = 0;
		progress = -1;
	}
	
	public void setJustIn() {
		status = LoadingStatus.JUST_IN;
		retryEnd = 0;
		progress = -1;
	}

	/**
	 * An item with a pending destination directory is mid-move, so it is kept out of PENDING.
	 */
	public boolean canBePending() {
		return !isPaused() && !isCompleted() && mDestinationDir == null;
	}

	public void setName(String newName) {
		name = newName;
	}

	public void setAllowedPartsLoading(boolean allowedPartsLoading) {
		this.allowPartsLoading = allowedPartsLoading;
	}

	public void setAllowedConnection(AllowedConnection allowed) {
		this.allowedConnection = allowed;
	}

	@Override
	public void setDir(String dir) {
		mDir = dir;
	}

	/**
	 * Every other field keeps its default, so status is null until it is set.
	 */
	public static LoadingItemEx newInstanceWithAllParts() {
		LoadingItemEx result = new LoadingItemEx();
		Part[] parts = new Part[MAX_PARTS_NUM];
		result.mParts = parts;
		for (int i = 0; i < parts.length; ++i) {
			parts[i] = new Part();
		}
		return result;
	}

	public void setSize(long size) {
		mSize = size;
	}

	@Override
	public void setType(String type) {
		mType = type;
		category = Category.detectCategory(type);
	}

	public void setSupportedRanges(boolean supported) {
		supportRanges = supported;
	}

	/**
	 * Keeps the same Part objects and only zeroes them. Turning off part loading makes the next
	 * updateData produce a single part.
	 */
	public void reset() {
		mSize = -1;
		mType = "";
		allowPartsLoading = false;
		setJustIn();
		Part[] parts = parts();
		for (Part p : parts) {
			p.alreadyLoaded.set(0);
			p.size.set(0);
			p.startOffset.set(0);
		}
	}

	public void setParentPageLink(String link) {
		parentPageLink = link;
	}

	public void setSheduled() {
		status = LoadingStatus.SHEDULED;		
	}

	@Override
	public boolean isJustIn() {
	    return status == LoadingStatus.JUST_IN;
	}

	public void setCookies(String cookies) {
		mCookies = cookies;
	}

	public void setPauseAfterCheck(boolean pauseCheck) {
		pauseAfterCheck = pauseCheck;
	}

	public void setDestinationDir(String destinationDir) {
		mDestinationDir = destinationDir;
	}

	public void setMoving() {
		status = LoadingStatus.MOVING;
	}

	/**
	 * Does not clear preMoveStatus, and sets status to null if nothing was saved.
	 */
	public void restoreToPreMoveState() {
		progress = -1;
		status = preMoveStatus;
	}

	public void savePreMoveStatus() {
		// Only the first save is kept, so saving again while MOVING does not overwrite the real
		// earlier status.
		if (preMoveStatus == null) {
			preMoveStatus = status;
		}
	}
	
	public void resetPreMoveState() {
		preMoveStatus = null;
	}

	public void setPartName(String partName) {
		this.partName = partName;
	}
}
