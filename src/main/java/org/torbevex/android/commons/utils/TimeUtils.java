package org.torbevex.android.commons.utils;

public class TimeUtils {

    private static int HOURS_UPPER_LIMIT = 99;

    /**
     * Splits seconds into hours, minutes and seconds: 3725 gives 1 hour, 2 minutes, 5 seconds.
     * Minutes and seconds are padded to two digits.
     */
    public static String writeTime(int time) {

        int hours = time / 3600;
        int min = (time - hours * 60 * 60) / 60;
        int sec = time - hours * 60 * 60 - min * 60;

        StringBuilder builder = new StringBuilder();
        builder.append(writeHours(hours)).append(":").append(write(min)).append(":").append(write(sec));
        return builder.toString();
    }

    /**
     * Adds nulls so that result has requested length.
     *
     * @param time
     * @return fixed string
     */
    private static String writeHours(int time) {
        // Hours above the limit are written as is.
        if (time > HOURS_UPPER_LIMIT)
            return Integer.toString(time);
        String nulls = countNulls();
        if (String.valueOf(time).length() <= nulls.length()) {
            nulls = nulls.substring(String.valueOf(time).length(), nulls.length());
        }

        return nulls + time;
    }

    /**
     * One zero per digit of HOURS_UPPER_LIMIT: 99 gives "00".
     */
    private static String countNulls() {
        return String.valueOf(HOURS_UPPER_LIMIT).replaceAll("[0-9]", "0");
    }

    /**
     * Adds zero if time is single digit.
     *
     * @param time
     * @return
     */
    private static String write(int time) {
        return time > 9 ? Integer.toString(time) : "0" + time;
    }

    /**
     * Truncates to whole seconds before formatting.
     */
    public static String writeTime(long millis) {
        int time = (int) (millis / 1000);
        return writeTime(time);
    }

    /**
     * Writes milis with fixed length
     */
    public static String writeTimeMs(long millis) {
        // The milliseconds part is always three digits: 1005 ms ends in ".005".
        return String.format("%s.%03d", writeTime(millis), millis % 1000);
    }

    /**
     * @return	Numbers all greater than this limit will be written as is
     */
    public static int getHoursUpperLimit() {
        return HOURS_UPPER_LIMIT;
    }

}
