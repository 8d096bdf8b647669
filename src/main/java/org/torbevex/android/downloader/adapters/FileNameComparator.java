/*
 * Orders File objects by name with String.compareTo, which is case-sensitive and ignores parent
 * paths; the raw compare method casts both arguments to File.
 */
package org.torbevex.android.downloader.adapters;

import java.io.File;
import java.util.Comparator;

final class FileNameComparator implements Comparator {

    public int compare(Object object1, Object object2) {
        File f1 = (File)object1;
        File f2 = (File)object2;
        return compareFiles(f1, f2);
    }

    public int compareFiles(File f1, File f2) {
        return f1.getName().compareTo(f2.getName());
    }
}
