/*
 * Counts CPUs as the entries under /sys/devices/system/cpu that CpuDirFilter accepts, falling back
 * to availableProcessors when listing fails.
 */
package org.torbevex.android.downloader.core;

import java.io.File;

public class CpuCounter {

    private static int cachedCpuCount = -1;

    public static int getCpuCount() {
        // Only a positive count is cached, so a count of 0 is recomputed on every call.
        if (cachedCpuCount > 0) {
            return cachedCpuCount;
        }
        int count = countCpuDirs();
        cachedCpuCount = count;
        return count;
    }

    private static int countCpuDirs() {
        try {
            // listFiles returns null when the directory cannot be listed; the resulting
            // NullPointerException is caught and triggers the fallback.
            return new File("/sys/devices/system/cpu/").listFiles(new CpuDirFilter()).length;
        } catch (Exception ex) {
            return Runtime.getRuntime().availableProcessors();
        }
    }

}
