/*
 * Formats a duration in seconds or milliseconds as hours:minutes:seconds text; for example, 3725
 * seconds gives "01:02:05".
 */
package org.torbevex.android.downloader.utils;

public class TimeUtils {

    /**
     * Its digit count sets the padded width of the hour field.
     */
    private static int HOURS_UPPER_LIMIT = 99;

    public static String writeTime(int time) {

        int hours = time / 3600;
        int min = (time - (hours * 60 * 60)) / 60;
        int sec = time - (hours * 60 * 60) - (min * 60);

        return writeHours(hours) + ":"
                    + write(min) + ":"
                    + write(sec);
    }

    private static String writeHours(int time) {
        if (time > HOURS_UPPER_LIMIT) {
            return Integer.toString(time);
        }

        String addNull = countNulls();
        String timeString = String.valueOf(time);
        int lengthInMinutes = timeString.length();

        // countNulls turns 99 into "00", and one zero is dropped for each digit of the hour, so 5
        // gives "05" and 12 gives "12"; hours above 99 print unpadded.
        if (lengthInMinutes <= addNull.length()) {
            addNull = addNull.substring(lengthInMinutes, addNull.length());
    }
       return addNull += time;
   }

    private static String countNulls() {
        String nullsString = String.valueOf(HOURS_UPPER_LIMIT);
        nullsString = nullsString.replaceAll("[0-9]", "0");
        return nullsString;
    }

    private static String write(int time) {
       return time > 9 ? Integer.toString(time) : "0" + time;
   }

    public static String writeTime(long millis) {
        int time = (int) (millis / 1000);
        return writeTime(time);
    }

    public static String writeTimeMs(long millis) {
        // The millisecond remainder is padded to three digits: 3725042 ms gives "01:02:05.042".
        return String.format("%s.%03d", writeTime(millis), millis % 1000);
    }

    public static int getHoursUpperLimit() {
        return HOURS_UPPER_LIMIT;
    }
}
