/*
 * Answers time-of-day schedule questions for downloads: whether the current time lies within a
 * start–end window, and when the next window boundary occurs. Both compare times as seconds since
 * midnight. A window whose start is later than its end wraps past midnight. ShedulerIterator turns
 * the first column of each cursor row into a loading-item content URI for subclasses to walk.
 */
package org.torbevex.android.downloader.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.Calendar;

import org.torbevex.android.commons.db.CursorIteratorHelper;
import org.torbevex.android.commons.utils.HourMinute;
import org.torbevex.android.downloader.Logger;
import org.torbevex.android.downloader.data.LoadingItemAccess;
import org.torbevex.android.downloader.settings.LDSettings;

public class ShedulerHelper {
	/**
	 * Column 0 of the cursor must hold the item id.
	 */
	public static abstract class ShedulerIterator extends CursorIteratorHelper<Uri> {
		@Override
		protected Uri readCursor(Cursor cursor) {
			return LoadingItemAccess.getContentUri(cursor.getLong(0));
		}
	}
	
	/**
	 * A normal window is half-open, including its start and excluding its end. A wrapping window
	 * such as 22:00–06:00 is inside unless now lies in [06:00, 22:00); at 03:00 the start is later
	 * than now but so is the end, so the time counts as inside.
	 */
	public static boolean isInsideShedule(HourMinute start, HourMinute end) {
		int nowSeconds = HourMinute.nowSeconds();
		int startSeconds = start.inSeconds();
		int endSeconds = end.inSeconds();
		Logger.debug("ShedulerHelper", "counting isInsideShedule: now=", nowSeconds, "start=", start);
		Logger.debug("ShedulerHelper", "counting isInsideShedule: end=", end); 
		if (startSeconds > endSeconds) {
			Logger.debug("ShedulerHelper", "corner case over midnight");
			return !(startSeconds > nowSeconds && endSeconds <= nowSeconds);
		}
		Logger.debug("ShedulerHelper", "normal case: ", startSeconds <= nowSeconds && endSeconds >= nowSeconds);
		return startSeconds <= nowSeconds && endSeconds > nowSeconds;
	}
	
	/**
	 * Returns epoch milliseconds of whichever boundary comes next today, or of tomorrow's boundary
	 * once both have passed, with seconds zeroed. For 22:00–06:00 at 23:00, both boundaries have
	 * passed today, so the alarm is set for 06:00 tomorrow.
	 */
	public static long nextSheduleTime(HourMinute start, HourMinute end) {
		int nowSeconds = HourMinute.nowSeconds();
		int startSeconds = start.inSeconds();
		int endSeconds = end.inSeconds();
		Calendar cal = Calendar.getInstance();
		HourMinute alarmAtTime;
		if (startSeconds > endSeconds) {
			// it is a corner case, where start shedule is in day before midnight, and end shedule is in day after midnight
			if (endSeconds > nowSeconds)
				alarmAtTime = end;
			else if (startSeconds > nowSeconds)
				alarmAtTime = start;
			else {
				alarmAtTime = end;
				cal.add(Calendar.DATE, 1);
			}
		} else {
			if (startSeconds > nowSeconds)
				alarmAtTime = start;
			else if (endSeconds > nowSeconds)
				alarmAtTime = end;
			else {
				alarmAtTime = start;
				cal.add(Calendar.DATE, 1);
			}
		}
		cal.set(Calendar.HOUR_OF_DAY, alarmAtTime.hour);
		cal.set(Calendar.MINUTE, alarmAtTime.minute);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		Logger.debug("ShedulerHelper", "next alarm shedule is ", cal.getTime().toLocaleString());
		return cal.getTimeInMillis();
	}

	/**
	 * A disabled schedule counts as always inside.
	 */
	public static boolean isInsideShedule(Context context) {
		return !LDSettings.Shedule.isSheduleEnabled(context) || isInsideShedule(LDSettings.Shedule.getSheduleStart(context), LDSettings.Shedule.getSheduleEnd(context));
	}

}
