/*
 * Parcelable snapshot of one download task's state, id, priority and retry time, sortable by
 * priority then task id. The mark methods move it between states, and retryAt is set only for a
 * retry.
 */
package org.torbevex.android.downloader.services;

import android.os.Parcel;
import android.os.Parcelable;

import org.torbevex.android.commons.util.DurationFormat;
import org.torbevex.android.downloader.data.DownloadInfo;

public class DownloaderTaskInfo implements Parcelable, Comparable {

	public static final int STATE_STARTING = 0;
	public static final int STATE_WORKING = 1;
	public static final int STATE_WAITING = 2;
	public static final int STATE_COMPLETED = 3;
	public static final int STATE_FAILED = 4;
	public static final int STATE_RETRY = 5;
	/**
	 * Indexed by the STATE_ constants, so state must stay within 0 to 5.
	 */
	private static final String[] STATE_NAMES = new String[] { "starting",
			"working", "waiting", "completed", "failed", "retry" };

	/**
	 * -1 marks a field that assign has not set yet.
	 */
	public long priority = -1l;
	public int state = STATE_WAITING;
	public long retryAt = -1l;
	public int taskId = -1;

	public static final Creator CREATOR = new DownloaderTaskInfoCreator();
	
	@Override
	public int compareTo(Object another) {
		return compareOrder((DownloaderTaskInfo)another);
	}

    @Override
	public String toString() {
		final StringBuffer result = new StringBuffer();
		result.append("Task#").append(taskId).append(":");
		if (state == STATE_RETRY) {
			result.append(STATE_NAMES[state]).append("[")
					.append(DurationFormat.formatMillis(retryAt - System.currentTimeMillis()))
					.append("]");
		} else if (state == STATE_WORKING) {
			result.append(STATE_NAMES[state]);
		} else {
			result.append(STATE_NAMES[state]);
		}
		result.append("\n");
		return result.toString();
	}
	
	public int compareOrder(DownloaderTaskInfo other) {
		// Lower priority sorts first, and equal priorities fall back to task id. For example,
		// priorities 5 and 3 give 1, and equal priorities with ids 7 and 9 give -1.
		final int priorityResult = (int)(priority - other.priority);
		int result;
		if (priorityResult == 0) {
			final int idResult = taskId - other.taskId;
			if (idResult == 0) {
				result = 0;
			} else if (idResult > 0) {
				result = 1;
			} else {
				result = -1;
			}
		} else if (priorityResult > 0) {
			result = 1;
		} else {
			result = -1;
		}
		return result;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		// Written as long, int, long, int, and reading a parcel back must follow the same order.
		dest.writeLong(priority);
		dest.writeInt(state);
		dest.writeLong(retryAt);
		dest.writeInt(taskId);
	}
	
	public void assign(final int id, final DownloadInfo info) {
		taskId = id;
		// Priority is the item's id, so items with lower ids sort first.
		priority = info.id;
		retryAt = -1l;
		state = DownloaderTaskInfo.STATE_WAITING;		
	}
	
	/**
	 * retryAt is left as it was.
	 */
	public void markWorking() {
		state = DownloaderTaskInfo.STATE_WORKING;
	}
	
	public void markRetry(final long delay) {
		state = DownloaderTaskInfo.STATE_RETRY;
		// retryAt is an absolute wall-clock time. For example, a delay of 30000 ms gives now plus
		// 30 s, which toString shows as time left.
		retryAt = System.currentTimeMillis() + delay;
	}
	
	public void markFailed() {
		state = DownloaderTaskInfo.STATE_FAILED;
		retryAt = -1l;
	}
	
	public void markCompleted() {
		state = DownloaderTaskInfo.STATE_COMPLETED;
		retryAt = -1l;
	}
	
	public void markWaiting() {
		state = DownloaderTaskInfo.STATE_WAITING;
		retryAt = -1l;
	}
}
