/*
 * Holds an immutable time of day as hour and minute, with conversions to and from minute or second
 * counts, parsing of "h:mm" text and formatting. Seconds are accepted by the static helpers but
 * never stored, so fromSeconds drops them. Equality and hash both depend only on hour and minute,
 * so instances work as map keys.
 */
package org.torbevex.android.commons.utils;

import android.content.Context;
import android.text.format.DateFormat;

import java.io.Serializable;
import java.util.Calendar;

/**
 * Immutable class to represent day period (hour and minute).
 *
 */
public class HourMinute implements Serializable {

    private static final long serialVersionUID = -6450729132402271864L;

    public final int hour;
    public final int minute;

    public HourMinute(int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
    }

    public int inMinutes() {
        return inMinutes(hour, minute);
    }

    public static int inMinutes(int hour, int minute) {
        return hour * 60 + minute;
    }

    public static int inSeconds(int hour, int minute, int seconds) {
        return hour * 60 * 60 + minute * 60 + seconds;
    }

    public int inSeconds() {
        return inSeconds(hour, minute, 0);
    }

    /**
     * Example: 3725 seconds gives 62 minutes and 1 hour, then 2 minutes remain, so 01:02 and the 5
     * seconds are lost. Hours are not wrapped at 24.
     */
    public static HourMinute fromSeconds(int seconds) {
        int minutes = seconds / 60;
        int hours = minutes / 60;
        minutes -= hours * 60;
        return new HourMinute(hours, minutes);
    }

    public static int nowSeconds() {
        Calendar cal = Calendar.getInstance();
        // Seconds since local midnight, using the 24-hour field.
        int nowSeconds = inSeconds(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND));
        return nowSeconds;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof HourMinute) {
            HourMinute that = (HourMinute) o;
            return this.hour == that.hour && this.minute == that.minute;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Equal objects give equal second counts, so the hash stays consistent with equals.
        return inSeconds();
    }

    @Override
    public String toString() {
        return String.format("%02d:%02d", hour, minute);
    }

    /**
     * Uses today's date with the stored hour and minute, formatted in the 12- or 24-hour style the
     * context's settings choose.
     */
    public String toLocaleString(Context ctx) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, this.hour);
        c.set(Calendar.MINUTE, this.minute);
        return DateFormat.getTimeFormat(ctx).format(c.getTime());
    }

    public static HourMinute parseTime(String time) {
        int hours = 0;
        int minutes;
        int val = 0;
        // Digits accumulate into val, a colon moves val into hours, and any other character is
        // skipped. "9:05" gives 9 and 5, and with no colon the whole number is taken as minutes.
        for (char c : time.toCharArray()) {
            if (c == ':') {
                hours = val;
                val = 0;
            }
            if (Character.isDigit(c)) {
                val *= 10;
                val += Character.getNumericValue(c);
            }
        }
        // Empty input leaves both values at zero.
        minutes = val;

        return new HourMinute(hours, minutes);
    }

}
