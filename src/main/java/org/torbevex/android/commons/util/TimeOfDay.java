/*
 * Holds an hour and a minute and converts between that pair, total minutes and total seconds since
 * midnight. Equality compares hour and minute, and hashCode uses the seconds value, so equal
 * instances hash alike. parse and toString handle an "HH:mm" text form, and format2 renders the
 * time in the device's time format. currentTimeOfDay reads the clock as seconds since midnight. No
 * range is checked, so values past 23:59 are kept as given.
 */
package org.torbevex.android.commons.util;

import android.content.Context;
import android.text.format.DateFormat;

import java.io.Serializable;
import java.util.Calendar;

public class TimeOfDay implements Serializable {

    private static final long serialVersionUID = -6450729132402271864L;

    public final int hour;
    public final int minute;

    public TimeOfDay(int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
    }

    public int toMinutes() {
        return toMinutes(hour, minute);
    }

    public static int toMinutes(int hour, int minute) {
        return hour * 60 + minute;
    }

    public static int toSeconds(int hour, int minute, int second) {
        return hour * 60 * 60 + minute * 60 + second;
    }

    public int toSeconds() {
        return toSeconds(hour, minute, 0);
    }

    public static TimeOfDay fromMinutes(int min) {
        int hourMin = min;
        // Integer division splits the total, so 125 gives hour 2 and minute 5.
        int hour = hourMin / 60;
        return new TimeOfDay(hour, hourMin - hour * 60);
    }

    public static int currentTimeOfDay() {
        Calendar calendar = Calendar.getInstance();
        return TimeOfDay.toSeconds(
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE),
                calendar.get(Calendar.SECOND));
    }

    @Override
    public boolean equals(Object obj) {
        boolean res = false;
        if (obj instanceof TimeOfDay) {
            TimeOfDay that = (TimeOfDay) obj;
            res = this.hour == that.hour && this.minute == that.minute;
        }
        return res;
    }

    @Override
    public int hashCode() {
        return toSeconds();
    }

    @Override
    public String toString() {
        return String.format("%02d:%02d", hour, minute);
    }

    public String format2(Context context) {
        Calendar calendar = Calendar.getInstance();
        // Only hour and minute are set, so the date and seconds come from the current moment.
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        java.text.DateFormat df = DateFormat.getTimeFormat(context);
        return df.format(calendar.getTime());
    }

    public static TimeOfDay parse(String time) {
        int value = 0;
        int h = 0;
        char[] chars = time.toCharArray();
        // For example, "9:05" gives hour 9 and minute 5. Characters other than digits and ':' are
        // skipped, and with no ':' the whole number becomes the minute.
        for (char ch : chars) {
            // the number before the last ':' is the hour, the rest the minute
            if (ch == ':') {
                h = value;
                value = 0;
            }
            if (Character.isDigit(ch)) {
                value = value * 10 + Character.getNumericValue(ch);
            }
        }
        return new TimeOfDay(h, value);
    }
}
