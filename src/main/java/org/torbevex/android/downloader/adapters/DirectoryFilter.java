/*
 * Accepts a File only when it is a directory, so regular files are filtered out of listings.
 */
package org.torbevex.android.downloader.adapters;

import java.io.File;
import java.io.FileFilter;

final class DirectoryFilter implements FileFilter {

    public boolean accept(File file) {
        return file.isDirectory();
    }
}
