/*
 * Static helpers for streams and file trees: a size-capped byte copy, recursive delete, recursive
 * size in bytes, and a flat list of every regular file below a path. The recursive methods walk
 * directories through listFiles and treat a null listing as empty.
 */
package org.torbevex.android.commons.downloader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.List;

public class FileUtils {

    public static int copyLimited(InputStream inputStream, OutputStream outputStream, long limit, int chunkLength) throws IOException {
        if (inputStream == null) {
            throw new NullPointerException("inputStream in null");
        }
        if (outputStream == null) {
            throw new NullPointerException("outputStream is null");
        }
        // A limit of zero or less means no cap.
        if (limit <= 0) {
            limit = Long.MAX_VALUE;
        }
        byte[] chunk = new byte[chunkLength];
        int bytesCopied = 0;
        int count;
        while ((count = inputStream.read(chunk)) > 0) {
            outputStream.write(chunk, 0, count);
            bytesCopied += count;
            // The check follows the write, so the chunk that crosses the limit is already written
            // when the exception is thrown; with limit 100 and 64-byte chunks it fails on the
            // second chunk after writing 128 bytes.
            if (bytesCopied > limit) {
                throw new IOException("Size limit was exceeded");
            }
        }
        return bytesCopied;
    }

    public static boolean delete(File file) {
        boolean result = true;
        // A missing path returns false; otherwise the result is true only when every delete
        // attempted succeeds.
        if (!file.exists()) {
            result = false;
        } else {
            if (file.isFile()) {
                result &= file.delete();
            } else if (file.isDirectory()) {
                // Children are deleted first because File.delete fails on a non-empty directory.
                File[] files = file.listFiles();
                if (files != null) {
                    for (File f : files) {
                        result &= delete(f);
                    }
                }
                result &= file.delete();
            }
        }
        return result;
    }

    public static long size(File file) {
        long result = 0;
        if (file.exists()) {
            if (file.isFile()) {
                result = file.length();
            } else {
                File[] children = file.listFiles();
                if (children != null) {
                    for (File f : children) {
                        if (f.isFile()) {
                            result += f.length();
                            // A sum that wraps negative is clamped to Long.MAX_VALUE and the scan
                            // stops.
                            if (result < 0) {
                                result = Long.MAX_VALUE;
                                break;
                            }
                        } else {
                            result += size(f);
                            if (result < 0) {
                                result = Long.MAX_VALUE;
                                break;
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    public static File[] listFiles(File dir) {
        File[] result;
        if (dir == null) {
            result = new File[0];
        } else {
            List<File> files = new LinkedList<File>();
            collectFiles(dir, files);
            result = files.toArray(new File[files.size()]);
        }
        return result;
    }

    private static void collectFiles(File dir, List<File> files) {
        // Anything that is not a regular file is treated as a directory, and a null listing adds
        // nothing.
        if (dir.isFile()) {
            files.add(dir);
        } else {
            File[] children = dir.listFiles();
            if (children != null) {
                for (File file : children) {
                    collectFiles(file, files);
                }
            }
        }
    }
}
