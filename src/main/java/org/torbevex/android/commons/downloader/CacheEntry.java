/*
 * Pairs a cached file with the last-modified time read when the directory was listed, so eviction
 * sorts one fixed snapshot instead of rereading timestamps mid-sort.
 */
package org.torbevex.android.commons.downloader;

/** File info with last-modified timestamp */
class CacheEntry {
    final SizeBasedFileCacheStrategy cache;
    Object file;
    Object lastModified;

    CacheEntry(SizeBasedFileCacheStrategy cache, Object file, Object lastModified) {
        this.cache = cache;
        this.file = file;
        this.lastModified = lastModified;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = true;
        if(obj != this) {
            if(!(obj instanceof CacheEntry)) {
                result = false;
            } else {
                CacheEntry fi;
                try {
                    fi = (CacheEntry) obj;
                } catch(ClassCastException ex) {
                    return false;
                }
                // Entries match only when both file and timestamp are equal; the owning cache is
                // not compared.
                if(!file.equals(fi.file) || !lastModified.equals(fi.lastModified)) {
                    result = false;
                }
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals, so equal entries hash alike.
        return ( file.hashCode() + 17 * 31 ) * 31 + lastModified.hashCode();
    }
}
