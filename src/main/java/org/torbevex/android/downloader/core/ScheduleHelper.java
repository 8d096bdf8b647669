/*
 * Decides whether the current time of day falls inside a daily start–end schedule, and computes
 * the next schedule boundary. Both methods compare seconds since midnight from TimeOfDay. A start
 * later than the end is treated as a window that wraps past midnight. isScheduleActive reports
 * active whenever scheduling is disabled, and otherwise checks the stored window.
 */
package org.torbevex.android.downloader.core;

import android.content.Context;

import java.util.Calendar;

import org.torbevex.android.commons.util.TimeOfDay;
import org.torbevex.android.downloader.Logger;
import org.torbevex.android.downloader.settings.SchedulingSettings;

public class ScheduleHelper {
	
	private static final String TAG = "ShedulerHelper";
	
	public static boolean isWithinSchedule(TimeOfDay start, TimeOfDay end) {
		boolean result;
		int currentTime = TimeOfDay.currentTimeOfDay();

		int startTime = start.toSeconds();
		int endTime = end.toSeconds();

		Logger.trace(TAG, "counting isInsideShedule: now=", currentTime,
				"start=", start);
		Logger.trace(TAG, "counting isInsideShedule: end=", end);
		// Over midnight, e.g. 22:00 to 06:00, the time is inside unless it lies in [06:00, 22:00):
		// 23:00 and 05:00 are inside, 12:00 is not.
		if (startTime > endTime) {
			Logger.trace(TAG, "corner case over midnight");
			result = !(startTime > currentTime && endTime <= currentTime);
		} else {
			Logger.trace(TAG, "normal case: ",
					(startTime <= currentTime && endTime >= currentTime));
			// A normal window includes its start and excludes its end: with 09:00 to 17:00, 17:00
			// itself is outside.
			result = startTime <= currentTime && endTime > currentTime;
		}
		return result;
	}

	/**
	 * Returns epoch milliseconds of the next start when outside the window, or of the end when
	 * inside it, with seconds and milliseconds cleared.
	 */
	public static long nextAlarmTime(TimeOfDay schedulingStart,
			TimeOfDay schedulingEnd) {
		int currentTime = TimeOfDay.currentTimeOfDay();

		int startTime = schedulingStart.toSeconds();
		int endTime = schedulingEnd.toSeconds();

		long result;
		Calendar cal = Calendar.getInstance();
		if (startTime > endTime) {
			// Example for 22:00 to 06:00: at 23:00 the result is 06:00 tomorrow, at 03:00 it is
			// 06:00 today, and at 12:00 it is 22:00 today.
			if (startTime <= currentTime) {
				// next day
				cal.add(Calendar.DAY_OF_MONTH, 1);
				schedulingStart = schedulingEnd;
			} else if (endTime > currentTime) {
				// after midnight, schedule ends today
				schedulingStart = schedulingEnd;
			}
		} else {
			if (startTime > currentTime) {
				// today
			} else if (endTime > currentTime) {
				schedulingStart = schedulingEnd;
			} else {
				// next day
				cal.add(Calendar.DAY_OF_MONTH, 1);
			}
		}
		cal.set(Calendar.HOUR_OF_DAY, schedulingStart.hour);
		cal.set(Calendar.MINUTE, schedulingStart.minute);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		result = cal.getTimeInMillis();

		Logger.trace(TAG, "next alarm shedule is ", cal.getTime()
				.toLocaleString());

		return result;
	}

	public static boolean isScheduleActive(Context context) {
		return !SchedulingSettings.isSchedulingEnabled(context) || ScheduleHelper
				.isWithinSchedule(SchedulingSettings.getSchedulingStart(context),
						SchedulingSettings.getSchedulingEnd(context));
	}

}
