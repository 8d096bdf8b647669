/*
 * Holds a count of downloads for each of five statuses in public fields; toString puts them all on
 * one line.
 */
package org.torbevex.android.downloader.data;

public class Counters {
	public int failedCount;
	public int pendingCount;
	public int completedCount;
	public int inProgressCount;
	public int pausedCount;

	@Override
    public String toString() {
	    return "pending: " + pendingCount +
	    		" paued: " + pausedCount +
	    		" inProgress: " + inProgressCount +
	    		" completed: " + completedCount +
	    		" failed: " + failedCount;
    }
}
