/*
 * Lists download states; each ordinal, returned as a string by dbCode, is the stored database
 * code.
 */
package org.torbevex.android.downloader.data;

public enum LoadingStatus {
	IN_PROGRESS,
	PENDING,
	COMPLETED,
	RETRY,
	FAILED,
	PAUSED,
	CANCELLED,
	JUST_IN,
	REQUIRE_USER_INTERACTION,
	SHEDULED,
	MOVING,
	FAILED_MOVE;

	public String dbCode() {
		return String.valueOf(ordinal());
	}
}
