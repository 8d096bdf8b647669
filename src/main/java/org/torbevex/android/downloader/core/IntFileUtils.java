/*
 * Stores and reads one int as decimal text in a file. Both methods log failures and never throw;
 * readIntegerFile falls back to 0, so a missing, empty or unparsable file reads the same as a
 * stored 0.
 */
package org.torbevex.android.downloader.core;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import org.torbevex.android.downloader.Logger;

public class IntFileUtils {

    private static final String TAG = "FileUtils";

    public static int readIntegerFile(File f) {
        int defaultVal = 0;
        if (!f.exists()) return defaultVal;
        BufferedReader in = null;
        try {
            in = new BufferedReader(new FileReader(f));
            // Only the first line is read, and parseInt does no trimming, so content such as " 7"
            // or "7.0" fails and the catch returns 0.
            String val = in.readLine();
            if (val == null) {
                return defaultVal;
            }
            return Integer.parseInt(val);
        } catch (Exception e) {
            Logger.warn(TAG, "failed to read integer file", e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ex) {
                    /* can't do anything about it */
                }
            }
        }
        return defaultVal;
    }

    public static void writeIntegerFile(File f, int value) {
        BufferedWriter out = null;
        try {
            out = new BufferedWriter(new FileWriter(f));
            // FileWriter truncates the file, and the value is written without a newline, e.g. -42
            // becomes the three characters "-42", which readIntegerFile parses back.
            out.write(String.valueOf(value));
        } catch (Exception e) {
            Logger.warn(TAG, "failed to write integer file", e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ex) {
                    /* we can't do anything about it */
                }
            }
        }
    }
}
