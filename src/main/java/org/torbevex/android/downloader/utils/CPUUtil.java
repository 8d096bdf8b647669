/*
 * Counts CPU cores from the kernel's per-CPU directory entries and caches the count after the
 * first positive result.
 */
package org.torbevex.android.downloader.utils;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

public class CPUUtil {
    private static int sCachedNumOfCores = -1;

    public static int getNumberOfCPUCores() {
        // A count of zero is not cached, so the directory is scanned again on the next call.
        return sCachedNumOfCores > 0 ? sCachedNumOfCores : (sCachedNumOfCores = getNumOfCPUCores());
    }

    private static int getNumOfCPUCores() {
        try {
            File dir = new File("/sys/devices/system/cpu/");
            class CpuFilter implements FileFilter {
                @Override
                public boolean accept(File pathname) {
                    // Matches "cpu" followed by one or more digits.
                    return Pattern.matches("cpu[0-9]+", pathname.getName());
                }
            }
            File[] files = dir.listFiles(new CpuFilter());
            // If the directory is missing, listFiles returns null; the resulting exception leads
            // to the runtime's count instead.
            return files.length;
        } catch(Exception e) {
            // Falls back to the processor count reported by the runtime.
            return Runtime.getRuntime().availableProcessors();
        }
    }
}
