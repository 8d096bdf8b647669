/*
 * Chooses how many download threads to use: the user's setting when it is positive, otherwise a
 * count based on the bandwidth quality measured by the connection-class library. startMonitoring
 * registers this manager's listener and starts sampling, and stopMonitoring undoes both, so the
 * two should be called in pairs.
 */
package org.torbevex.android.downloader.services;

import android.content.Context;

import com.facebook.network.connectionclass.ConnectionClassManager;
import com.facebook.network.connectionclass.DeviceBandwidthSampler;

import org.torbevex.android.downloader.Logger;
import org.torbevex.android.downloader.settings.DownloadSettings;

public class ConnectionThreadsManager {
    private static final String logTag = ConnectionThreadsManager.class.getSimpleName();

    /**
     * Package-visible because ConnectionChangeListener reads it to fetch settings and start the
     * service.
     */
    final Context context;

    /**
     * Holds a reference back to this manager. The same instance must be passed to remove in
     * stopMonitoring, or the registration stays.
     */
    private ConnectionClassManager.ConnectionClassStateChangeListener connectionListener = new ConnectionChangeListener(this);

    public ConnectionThreadsManager(Context context) {
        this.context = context;
    }

    public void startMonitoring() {
        // ConnectionClassManager and DeviceBandwidthSampler are process-wide instances from
        // getInstance, so every manager shares their state.
        ConnectionClassManager.getInstance().register(this.connectionListener);
        DeviceBandwidthSampler.getInstance().startSampling();
    }

    public void stopMonitoring() {
        ConnectionClassManager.getInstance().remove(this.connectionListener);
        DeviceBandwidthSampler.getInstance().stopSampling();
    }

    /**
     * @return threads number based on settings. If {@link DownloadSettings#getNumberOfThreads(Context)} returns zero
     * or less, thread number is calculated based on {@link ConnectionClassManager#getCurrentBandwidthQuality()}.
     */
    public int getThreadCount() {
        int number = DownloadSettings.getNumberOfThreads(this.context);
        // Zero or less selects automatic mode. A setting of 3 is returned unchanged, while 0 with
        // GOOD quality gives 4.
        if (number <= 0) {
            switch (ConnectionClassManager.getInstance().getCurrentBandwidthQuality()) {
                case EXCELLENT:
                    Logger.trace(logTag, "Automatic number of threads for EXCELLENT connection");
                    number = 6;
                    break;
                case GOOD:
                    Logger.trace(logTag, "Automatic number of threads for GOOD connection");
                    number = 4;
                    break;
                case POOR:
                    Logger.trace(logTag, "Automatic number of threads for POOR connection");
                    number = 2;
                    break;
                // UNKNOWN, the quality before enough samples exist, gets the same top count of 6
                // as EXCELLENT.
                case UNKNOWN:
                    Logger.trace(logTag, "Automatic number of threads for UNKNOWN connection");
                    number = 6;
                    break;
                // Covers any other quality value with the same count of 6.
                default:
                    Logger.trace(logTag, "Automatic number of threads for default connection");
                    number = 6;
            }
        }
        return number;
    }
}
