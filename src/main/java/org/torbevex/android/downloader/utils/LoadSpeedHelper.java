/*
 * Measures download speed and estimates the time remaining from successive byte counts.
 * registerUpdate keeps a sliding window of the last 5 samples, each a byte count with its time.
 * Every sample yields one window speed, and that speed joins a short history that is averaged for
 * display. The static getSpeed and getEstimation format any given speed, while the instance
 * versions use the averaged speed and the current units.
 */
package org.torbevex.android.downloader.utils;

import java.util.LinkedList;

import org.torbevex.android.commons.utils.TimeUtils;
import org.torbevex.android.downloader.settings.LDSettings;

public class LoadSpeedHelper {
	private final LinkedList<Long> mSizes = new LinkedList<Long>();
	private final LinkedList<Long> mTimes = new LinkedList<Long>();
	private long mFullSize = UNDEFINED;
	/**
	 * Offset added to reported counts so the stored size never falls when the reported count
	 * resets or drops.
	 */
	private long mSizeNormalization;
	private static final int MEASURE_STEP = 5;
	private final LinkedList<Double> mSpeeds = new LinkedList<Double>();
	private static final int SPEED_AVG_SIZE = 15;
	private static final long UNDEFINED = -1;
	private LDSettings.SpeedUnits mSpeedUnits;

	private String mEstimating;
	private String mCalculatingSizeString;

	/**
	 * A full size of UNDEFINED (-1) makes getEstimation return null.
	 */
	public LoadSpeedHelper(long fulSize, String calculatingSpeedString, String estimatingString, LDSettings.SpeedUnits speedUnits) {
		mFullSize = fulSize;
		mCalculatingSizeString = calculatingSpeedString;
		mEstimating = estimatingString;
		mSpeedUnits = speedUnits;
	}

	public LoadSpeedHelper(String calculatingSpeedString, String estimatingString, LDSettings.SpeedUnits speedUnits) {
		this(UNDEFINED, calculatingSpeedString, estimatingString, speedUnits);
	}

	public void setSpeedUnits(LDSettings.SpeedUnits speedUnit) {
		mSpeedUnits = speedUnit;
	}

	public void registerUpdate(long alreadyLoaded) {

		long now = System.currentTimeMillis();

		if (!mSizes.isEmpty()) {
			long prevSize = mSizes.getLast();
			// When the count goes down, the offset absorbs the drop: with 1000 stored and 200 now
			// reported, the offset becomes 800 and 1000 is stored again.
			if (prevSize > mSizeNormalization + alreadyLoaded) {
				mSizeNormalization = prevSize - alreadyLoaded;
			}
		}
		mSizes.addLast(mSizeNormalization + alreadyLoaded);
		mTimes.addLast(now);

		// Keeps the window at MEASURE_STEP samples by dropping the oldest pair.
		if (mSizes.size() > MEASURE_STEP) {
			mSizes.removeFirst();
			mTimes.removeFirst();
		}
		updateSpeed();
	}

	private void updateSpeed() {
		double firstTime = mTimes.getFirst(), currTime = mTimes.getLast();
		// With only one sample, or two at the same millisecond, there is no elapsed time to divide
		// by.
		if (firstTime == currTime)
			return;
		double firstSize = mSizes.getFirst(), currSize = mSizes.getLast();
		double passedTimeSec = ((currTime - firstTime) / 1000);
		double loadedBytes = currSize - firstSize;

		// For example, 0 bytes at 0 ms and 500000 bytes at 2000 ms give 250000 bytes per second.
		double speed = loadedBytes / passedTimeSec;
		addSpeed(speed);
	}

	public String getEstimation() {
		// The last stored size includes the normalization offset.
		return mSizes.isEmpty() ? mEstimating : getEstimation(mFullSize, mSizes.getLast());
	}

	public String getEstimation(long fullSize, long currSize) {
		return getEstimation(countAvgSpeed(), fullSize, currSize, mEstimating);
	}

	public static String getEstimation(double speed, long fullSize, long currSize, String estimatingString) {
		if (fullSize == UNDEFINED) {
			return null;
		}
		if (speed <= 0) {
			return estimatingString;
		}
		// For example, 3000000 bytes left at 250000 bytes per second gives 12 seconds; a current
		// size past the full size gives a negative time and the estimating string.
		double leftBytes = fullSize - currSize;

		double estimationSec = leftBytes / speed;

		if (estimationSec < 0) {
			return estimatingString;
		}
		return TimeUtils.writeTime((int) estimationSec);
	}

	public double getNumericSpeed() {
		return countAvgSpeed();
	}

	/**
	 * Returns speed string in bytes or bits per second
	 * @param speed in bytes
	 * @param speedUnits units to return
     * @return String in bytes or bits per second. Example: 523 MB/s or 10 Gbps
     */
	public static String getSpeed(double speed, LDSettings.SpeedUnits speedUnits) {
		if (speedUnits == LDSettings.SpeedUnits.BITS_PER_SECOND) {
			speed *= 8;
		}
		// Units are decimal: 1500000 bytes per second in bits becomes 12000000, shown as "12.00
		// Mbps".
		final int KILOBYTE = 1000;
		final int MEGABYTE = KILOBYTE * 1000;
		final int GIGABYTE = MEGABYTE * 1000;
		if (speed > GIGABYTE) {
			return String.format(speedUnits == LDSettings.SpeedUnits.BITS_PER_SECOND ? "%.2f Gbps" : "%.2f GB/s", speed / GIGABYTE);
		} else if (speed > MEGABYTE) {
			return String.format(speedUnits == LDSettings.SpeedUnits.BITS_PER_SECOND ? "%.2f Mbps" : "%.2f MB/s", speed / MEGABYTE);
		} else if (speed > KILOBYTE) {
			return String.format(speedUnits == LDSettings.SpeedUnits.BITS_PER_SECOND ? "%.0f kbps" : "%.0f KB/s", speed / KILOBYTE);
		} else {
			return String.format(speedUnits == LDSettings.SpeedUnits.BITS_PER_SECOND ? "%.0f bps" : "%.0f B/s", speed);
		}
	}

	public String getSpeed() {
		return mSpeeds.isEmpty() ? mCalculatingSizeString : getSpeed(countAvgSpeed(), mSpeedUnits);
	}

	private double countAvgSpeed() {
		if (mSpeeds.isEmpty())
			return 0;
		// A latest speed of zero reports zero at once instead of letting older samples keep the
		// average up.
		if (mSpeeds.getLast() == 0)
			return 0;
		double speed = 0;
		for (double currSpeed : mSpeeds) {
			speed += currSpeed;
		}
		speed /= mSpeeds.size();
		return speed;
	}

	private void addSpeed(double speed) {
		// The oldest value is dropped only when more than 15 are held, so the history tops out at
		// 16.
		if (mSpeeds.size() > SPEED_AVG_SIZE) {
			mSpeeds.removeFirst();
		}
		mSpeeds.add(speed);
	}
}
