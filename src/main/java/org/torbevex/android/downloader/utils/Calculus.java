package org.torbevex.android.downloader.utils;

public class Calculus {

	/**
	 * Returns null for a negative size, and for 0 unless isAllowZero is set. Units are powers of
	 * 1024, so 1536 gives "1.50 Kb". Below 1024 the size is printed in whole bytes.
	 */
	public static String sizeToString(long size, boolean isAllowZero) {
		if (size < 0 || (size == 0 && !isAllowZero)) {
			return null;
		}

		if (size >= 1073741824) {
			return String.format("%.2f Gb", (float) size / 1073741824);
		} else if (size >= 1048576) {
			return String.format("%.2f Mb", (float) size / 1048576);
		} else if (size >= 1024) {
			return String.format("%.2f Kb", (float) size / 1024);
		} else {
			return String.format("%d bytes", Long.valueOf(size));
		}
	}

	/**
	 * Count percent from all size
	 *
	 * @param allAsByte
	 *            - all size
	 * @param alreadyLoadedAsByte
	 *            - loaded size
	 * @return percent of alreadyLoaded from all
	 */
	public static int countPercent(long allAsByte, long alreadyLoadedAsByte) {
		// Avoid integer overflow
		return (int) (100L * alreadyLoadedAsByte / allAsByte);
	}

	/**
	 * Get String percent from all size
	 *
	 * @param allAsByte
	 *            - all size
	 * @param alreadyLoadedAsByte
	 *            - loaded size
	 * @return String percent
	 */
	public static String stringPercent(long allAsByte, long alreadyLoadedAsByte) {
		// This guards countPercent against division by zero. For example, (2000, 500) gives "25%".
		if (allAsByte <= 0) {
			return null;
		} else {
			return countPercent(allAsByte, alreadyLoadedAsByte) + "%";
		}

	}

}
