/*
 * Turns byte counts and progress values into display text.
 */
package org.torbevex.android.commons.util;

public class Formatter {

	public static String formatSize(long size, boolean showZero) {
	    if (size < 0 || (size == 0 && !showZero)) {
	        return null;
	    }
	    // Thresholds use powers of 1024, so 1536 bytes gives "1.50 Kb".
	    if (size >= 1024 * 1024 * 1024) {
	        return String.format("%.2f Gb", (float)size / (1024*1024*1024));
	    } else if (size >= 1024 * 1024) {
	        return String.format("%.2f Mb", (float)size / (1024*1024));
	    } else if (size >= 1024) {
	        return String.format("%.2f Kb", (float)size / (1024));
	    } else {
	        return String.format("%d bytes", size);
	    }
    }

	public static int percent(long total, long current) {
		// Multiplying before dividing keeps integer precision, so 250 of 1000 gives 25; a total of
		// zero throws ArithmeticException, which percentText avoids by returning null.
		return (int)(100 * current / total);
	}

	public static String percentText(long total, long current) {
		return total <= 0 ? null : String.valueOf(Formatter.percent(total, current)) + "%";
	}
}
