/*
 * Adds a total-size limit on top of the age-based file cache. currentSize tracks the cache
 * directory's byte count, seeded in attach, and before each temp file is moved into the cache the
 * oldest cached files are deleted until the new file fits. Files younger than dirtyFileAge are
 * never evicted, so the cache can exceed its limit while all remaining files are recent.
 */
package org.torbevex.android.commons.downloader;

import android.content.Context;
import android.os.Bundle;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class SizeBasedFileCacheStrategy extends TimeBasedFileCacheStrategy {

    private static final String TAG4 = "SizeBasedFileCacheStrategy";

    private static final String MAX_CACHE_SIZE_KEY = "cache_strategy_max_cache_size";
    private static final String DIRTY_FILE_AGE_KEY = "cache_strategy_dirty_cache_file_age";

    /**
     * 50,000,000 bytes, used when the bundle holds no limit.
     */
    private static final long DEFAULT_MAX_CACHE_SIZE = 50000000L;
    
    private long maxSize;
    /**
     * Ten minutes in milliseconds.
     */
    private long dirtyFileAge = 1000 * 60 * 10;
    private long currentSize = 0;
    
    private static final Comparator AGE_COMPARATOR = new AgeComparator();

    private static final boolean DEBUG4 = false;

    SizeBasedFileCacheStrategy(long maxSize, String cacheDir, String tmpDirName) {
        super(cacheDir, tmpDirName);
        this.maxSize = maxSize;
    }

    @Override
    public void attach(Context ctx) {
        super.attach(ctx);
        // The cache directory is known only once attached; files kept from earlier runs count too.
        currentSize = FileUtils.size(getCacheDirectory());
    }

    public SizeBasedFileCacheStrategy() {
        this(DEFAULT_MAX_CACHE_SIZE, "downloader", "downloader_tmp");
    }

    public SizeBasedFileCacheStrategy(String appId, String tmpDirName) {
        this(DEFAULT_MAX_CACHE_SIZE, appId, tmpDirName);
    }

    @Override
    public void restoreState(Bundle cfg) {
        super.restoreState(cfg);
        // Replaces whatever limit the constructor set, falling back to the default rather than
        // keeping the constructor's value.
        maxSize = cfg.getLong(MAX_CACHE_SIZE_KEY, DEFAULT_MAX_CACHE_SIZE);
        dirtyFileAge = cfg.getLong(DIRTY_FILE_AGE_KEY , 1000 * 60 * 10);
    }

    @Override
    public void remove(Object key) {
        final File tmpFormCache = tempFileFor((String) key);
        // The size must be read here, before super.remove moves the temp file away.
        long newSize = tmpFormCache.length();
        evictToFit(newSize);
        super.remove(key);
        currentSize += newSize;
    }

    void evictToFit(long newSize) {
        // Example: limit 50,000,000, current 49,900,000 and a 200,000-byte new file give
        // 50,100,000, so at least 100,000 bytes of old files must go.
        if(currentSize + newSize > maxSize) {
            File[] cachedFiles = FileUtils.listFiles(getCacheDirectory());
            List fileInfos = entriesFor(cachedFiles);
            // start removing old less used items
            Collections.sort(fileInfos, AGE_COMPARATOR);
            Iterator itr = fileInfos.iterator();
            while(itr.hasNext() && currentSize + newSize > maxSize) {
                CacheEntry fi = (CacheEntry) itr.next();
                // Entries are sorted oldest first, so the first file younger than dirtyFileAge
                // means every later one is younger too.
                if(System.currentTimeMillis() - (Long) fi.lastModified > dirtyFileAge) {
                    currentSize -= ((File) fi.file).length();
                    ((File) fi.file).delete();
                } else {
                    //dont touch the new entries
                    break;
                }
            }
        }
    }

    private List entriesFor(File[] cachedFiles) {
        List fileInfos = new ArrayList(cachedFiles.length);
        for (File f : cachedFiles) {
            fileInfos.add(new CacheEntry(SizeBasedFileCacheStrategy.this, f, f.lastModified()));
        }
        return fileInfos;
    }

    @Override
    public String toString() {
        return SizeBasedFileCacheStrategy.class.getName() +
        ": cacheLimit = " + maxSize + "\nBased on " + super.toString();
    }

}
