package org.torbevex.android.downloader.core;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

/**
 * Accepts the per-core directories of /sys/devices/system/cpu: "cpu" followed by its number.
 */
class CpuDirFilter implements FileFilter {

    @Override
    public boolean accept(File pathname) {
        return Pattern.matches("cpu[0-9]+", pathname.getName());
    }
}
