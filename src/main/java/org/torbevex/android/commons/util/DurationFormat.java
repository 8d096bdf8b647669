package org.torbevex.android.commons.util;

public class DurationFormat {

	/**
	 * 99 has two digits, so zeroDigits() gives "00", and hours up to 99 are padded to two
	 * digits.
	 */
	private static int paddingThreshold = 99;

	/**
	 * For example, 3725 gives "01:02:05".
	 */
	public static String formatSeconds(int seconds) {
		int hours = seconds / 3600;
		int minutes = (seconds - hours * 60 * 60) / 60;
		int secs = (seconds - hours * 60 * 60 - minutes * 60);
		return new StringBuilder()
			.append(paddedHours(hours))
			.append(":")
			.append(twoDigits(minutes))
			.append(":")
			.append(twoDigits(secs))
			.toString();
	}

	private static String paddedHours(int hours) {
		String result;
		if (hours > paddingThreshold) {
			result = Integer.toString(hours);
		} else {
			String zeroDigits = zeroDigits();
			// Each digit of the hour drops one zero, so 1 gives "01" and 12 gives "12".
			zeroDigits = zeroDigits.substring(String.valueOf(hours).length(), zeroDigits.length());
			result = zeroDigits + hours;
		}
		return result;
	}

	private static String zeroDigits() {
		return String.valueOf(paddingThreshold).replaceAll("[0-9]", "0");
	}

	private static String twoDigits(int n) {
	    return (n > 9) ? Integer.toString(n) : "0" + n;
	}

	public static String formatMillis(long millis) {
		return formatSeconds((int)(millis / 1000));
	}

	public static String formatMillisFraction(long millis) {
		// 3725042 ms gives "01:02:05.042".
		return String.format("%s.%03d", formatMillis(millis), millis % 1000);
	}

	public static int getPaddingThreshold() {
		return paddingThreshold;
	}
}
