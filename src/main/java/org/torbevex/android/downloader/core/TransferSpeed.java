/*
 * Estimates transfer speed and time left from progress values. recordProgress keeps the last five
 * samples with their timestamps, computes the rate across that window and appends it to a bounded
 * history of rates. The average of that history drives both the formatted speed and the time left,
 * which also needs a known total size. Samples are kept from decreasing by an offset, so a drop in
 * the reported value does not produce a negative rate.
 */
package org.torbevex.android.downloader.core;

import java.util.LinkedList;

import org.torbevex.android.commons.util.DurationFormat;
import org.torbevex.android.downloader.settings.SpeedUnit;

public class TransferSpeed {
    private static final long UNKNOWN = -1;
    private static final int SAMPLE_COUNT = 5;
    private static final int SPEED_COUNT = 15;

	private long totalSize = UNKNOWN;
	private final LinkedList samples = new LinkedList();
    private final LinkedList timestamps = new LinkedList();
    private final LinkedList speeds = new LinkedList();
    /**
     * Added to each raw value; grows whenever a reported value falls below the previous one.
     */
    private long offset;
    private String idleText;
    private String unknownText;

    private SpeedUnit unit;

    public TransferSpeed(long initialSize, String idleText, String unknownText, SpeedUnit unit) {
        this.totalSize = initialSize;
        this.idleText = idleText;
        this.unknownText = unknownText;
        this.unit = unit;
    }
    
    public TransferSpeed(String idleText, String unknownText, SpeedUnit unit) {
        this(UNKNOWN, idleText, unknownText, unit);
    }
    
    public void setUnit(SpeedUnit unit) {
        this.unit = unit;
    }

	public void recordProgress(long current) {
        long timestamp = System.currentTimeMillis();

        if (!samples.isEmpty()) {
            // Undoes the offset to get the previous raw value; e.g. stored 1000 with offset 0 and
            // a new value 400 raise the offset to 600, so 400 is stored as 1000.
            long rawLast = (long)(Long) samples.getLast() - offset;
            if (rawLast > current) {
                offset += rawLast - current;
            }
        }

        long last = offset + current;

        samples.addLast(last);
        timestamps.addLast(timestamp);
        // Keeps at most five samples, dropping the oldest sample and timestamp together so the two
        // lists stay aligned.
        if (samples.size() > SAMPLE_COUNT) {
            samples.removeFirst();
            timestamps.removeFirst();
        }

        updateSpeed();
	}

    private void updateSpeed() {
        double lastTime = ((Long)timestamps.getLast()).longValue();
        double firstTime = ((Long)timestamps.getFirst()).longValue();

        // Skips a window with no elapsed time, such as the very first sample, which would divide
        // by zero.
        if (firstTime == lastTime) {
            //should not be
            return;
        }

        double first = (Long)samples.getFirst();
        double last = (Long)samples.getLast();

        // Units per second over the window; e.g. 0 to 500000 across 2000 ms gives 250000.
        double speed = (last - first) / ((lastTime - firstTime) / 1000);

        addSpeed(speed);
    }

	/**
	 * Returns the time left for downloads when downloading file, 
	 * otherwise return 'Unknown'
	 */
	public String getTimeLeft()
	{
		// Uses the last stored sample, which includes the offset.
		return (samples.isEmpty()) ? unknownText : getTimeLeftFor(this.totalSize, (long)(Long)samples.getLast());
	}

	public String getTimeLeftFor(long totalSize, long currentLevel) {
		return formatTimeLeft(averageSpeed(), totalSize, currentLevel, unknownText);
	}

    public static String formatTimeLeft(double speed, long totalSize, long level, String unknownText) {
        // Returns null, not the unknown text, when no total size was given.
        if (totalSize == UNKNOWN) {
            return null;
        }

        if (speed <= 0.0) {
            return unknownText;
        }

        // E.g. 10000000 total and 4000000 done at 250000 per second leave 24 seconds.
        double timeLeft = (totalSize - level) / speed;

        if (timeLeft < 0.0) {
            return unknownText;
        }

        return DurationFormat.formatSeconds((int)timeLeft);
    }

    public double getSpeed() {
        return averageSpeed();
    }

    public static String formatSpeed(double value, SpeedUnit unit) {
        if (unit == SpeedUnit.BITS_PER_SECOND) {
            // Converts bytes to bits before picking the scale.
            value = value * 8;
        }
        
        // Decimal steps of 1000; e.g. 250000 bytes per second reads "250 KB/s", or "2.00 Mbps" in
        // bits.
        if (value > 1E09) {
            return String.format(unit == SpeedUnit.BITS_PER_SECOND ? "%.2f Gbps" : "%.2f GB/s", (value / 1E09));
        }
        if (value > 1E06) {
            return String.format(unit == SpeedUnit.BITS_PER_SECOND ? "%.2f Mbps" : "%.2f MB/s", (value / 1E06));
        }
        if (value > 1000) {
            return String.format(unit == SpeedUnit.BITS_PER_SECOND ? "%.0f kbps" : "%.0f KB/s", (value / 1000));
        }
        
        return String.format(unit == SpeedUnit.BITS_PER_SECOND ? "%.0f bps" : "%.0f B/s", value);
    }

	/*
	 * Returns the formatted average speed, or the idle text
	 * when no speed has been recorded yet
	 */
	public String getSpeedText() {
		return (speeds.isEmpty()) ? idleText : formatSpeed(getSpeed(), unit);
	}

    private double averageSpeed() {
        if (speeds.isEmpty()) {
            return 0;
        }

        double sum = 0.0;
        // A latest rate of zero makes the average zero, so a stall reads as 0 rather than an older
        // average.
        if ((Double)speeds.getLast() == 0.0) {
            return 0;
        }
        for (Double current : (LinkedList<Double>)speeds) {
            sum += current;
        }

        return sum / speeds.size();
    }

    private void addSpeed(double speed) {
        // Checked before adding, so the history holds up to 16 rates, not 15.
        if (speeds.size() > SPEED_COUNT) {
            speeds.removeFirst();
        }

        speeds.add(speed);
    }
}
