/*
 * Status ordinals are passed around as ints and strings, so reordering or inserting constants
 * changes those values.
 */
package org.torbevex.android.downloader.data;

public enum DownloadStatus {

	IN_PROGRESS, PENDING, COMPLETED, RETRY, FAILED, PAUSED, CANCELLED, JUST_IN,
	REQUIRE_USER_INTERACTION, SHEDULED, MOVING, FAILED_MOVE, IMPORTED, UPDATING_LINK;
	
	public String toOrdinalString() {
		return String.valueOf(ordinal());
	}
}
