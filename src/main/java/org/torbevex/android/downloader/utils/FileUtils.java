/*
 * Reads and writes a single integer stored as decimal text in a file; both methods log failures
 * instead of throwing.
 */
package org.torbevex.android.downloader.utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import org.torbevex.android.downloader.Logger;

public class FileUtils {
    private static final String TAG = "FileUtils";

    /**
     * Returns 0 when the file is missing, empty or its first line is not a parsable integer; for
     * example, a first line "42" gives 42, and "abc" gives 0 after a warning.
     */
    public static int readIntegerFile(File f) {
        int result = 0;
        if (f.exists()) {
            BufferedReader br = null;
            try {
                br = new BufferedReader(new FileReader(f));
                String line = br.readLine();
                if (line == null) {
                    return 0;
                }
                result = Integer.parseInt(line);
            } catch (Exception e) {
                Logger.warn(TAG, "failed to read integer file", e);
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        return result;
    }

    public static void writeIntegerFile(File f, int value) {
        BufferedWriter bw = null;
        try {
            // FileWriter replaces any existing content and no line break is written, so
            // readIntegerFile reads the value back as the first line.
            bw = new BufferedWriter(new FileWriter(f));
            bw.write(String.valueOf(value));
        } catch (Exception e) {
            Logger.warn(TAG, "failed to write integer file", e);
        } finally {
            if (bw != null) {
                try {
                    bw.close();
                } catch (IOException e) {
                }
            }
        }
    }   
}
