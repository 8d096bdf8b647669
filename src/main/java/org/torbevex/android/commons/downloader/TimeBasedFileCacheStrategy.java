/*
 * File-backed download storage that keeps each entry under the app's cache directory at a path
 * derived from its URI, writing first into a separate temp directory and moving the finished file
 * into the cache directory on remove. attach must run before any path method because it sets the
 * base directory, and restoreState sets the removal age that clear uses. Keys are the Base64 form
 * of the URI string split into directories of up to 15 characters; keyFromFile joins and decodes
 * them again.
 */
package org.torbevex.android.commons.downloader;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import org.torbevex.android.commons.util.Base64;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Implementation that removes cache entries after some period of time
 * (configured by REMOVAL_AGE_KEY option).
 */
public class TimeBasedFileCacheStrategy implements DownloadStorage {

    private static final String REMOVAL_AGE_KEY = "cache_strategy_removal_age";
    private static final boolean DEBUG = false;

    private static String TAG = "TimeBasedFileCacheStrategy";

    /**
     * Milliseconds a cache file may age before clear deletes it; zero until restoreState runs.
     */
    private long removalAge;

    private String cacheName;
    private String tempName;
    private File baseDir;

    public TimeBasedFileCacheStrategy(String baseName, String tempName) {
        this.cacheName = baseName;
        this.tempName = tempName;
    }

    @Override
    public void attach(Context ctx) {
        baseDir = ctx.getCacheDir();
        // Without a cache directory no path can be built, so attaching fails at once.
        if(baseDir == null) {
            throw new IllegalStateException("Cache dir is not available");
        }
    }

    @Override
    public void restoreState(Bundle cfg) {
        // Default of 10 days: 1000*60*60*24*10 = 864,000,000 ms, which still fits in int
        // arithmetic.
        removalAge = cfg.getLong(REMOVAL_AGE_KEY, 1000 * 60 * 60 * 24 * 10);
    }

    @Override
    public void clear() {
        try {
            // Temp files hold unfinished writes, so all of them are dropped regardless of age.
            FileUtils.delete(getTempDirectory());
            long currentTimeMillis = System.currentTimeMillis();
            if (getCacheDirectory().exists()) {
                deleteOlderThan(getCacheDirectory(), currentTimeMillis);
            }
        } catch (Exception xcp) {
            // cleanup failures are ignored
        }
    }


    private void deleteOlderThan(File file, long currentTimeMillis) {
        // Checking interruption lets a stopping worker thread abandon a long sweep partway
        // through.
        if (!Thread.currentThread().isInterrupted() && file.listFiles() != null) {
            for(File f : file.listFiles()) {
                if(!Thread.currentThread().isInterrupted()) {
                    if(f.isDirectory()) {
                        deleteOlderThan(f, currentTimeMillis);
                        // succeeds only if the directory became empty
                        f.delete();
                    } else if(currentTimeMillis - f.lastModified() > removalAge) {
                        f.delete();
                    }
                }
            }
        }
    }

    public void clearCache() {
        Log.d(TAG, "clear cache begin");
        // Long.MAX_VALUE as the current time makes every file's age exceed removalAge, so the
        // whole cache is emptied, future-dated files included.
        deleteOlderThan(getCacheDirectory(), Long.MAX_VALUE);
        Log.d(TAG, "clear cache end");
    }

    @Override
    public boolean contains(Object key) {
        return cacheFileFor((String) key).exists();
    }

    @Override
    public Object fromUri(Uri downloadUri) {
        return hashToPath(downloadUri);
    }

    @Override
    public Uri createUri(Object key, String authority) {
        String strKey = (String) key;
        // The key already contains its directory separators, so the Uri path mirrors the on-disk
        // layout.
        return Uri.parse("content://" + authority + "/" + cacheName + "/" + strKey);
    }

    @Override
    public long getTimestamp(Object key) {
        return cacheFileFor((String) key).lastModified();
    }

    @Override
    public OutputStream openOutputStream(Object key) throws FileNotFoundException {
        File tmpFile = tempFileFor((String) key);
        // Directory creation is serialized on this instance so concurrent writers do not race to
        // create the same parents.
        synchronized (TimeBasedFileCacheStrategy.this) {
            tmpFile.getParentFile().mkdirs();
        }
        return new FileOutputStream(tmpFile);
    }


    @Override
    public void remove(Object key) {        
        String skey = (String) key; 
        
        File tmpFormCache = tempFileFor(skey);
        File destFormCache = cacheFileFor(skey);

        synchronized (TimeBasedFileCacheStrategy.this) {
            destFormCache.getParentFile().mkdirs();
        }

        // Publishing is a single rename; it fails, for example, when no temp file was written for
        // this key, and then throws.
        boolean success = tmpFormCache.renameTo(destFormCache);
        if(!success) {
            throw new IllegalStateException("Failed to move temp file to cache one: " + tmpFormCache);
        }
    }

    @Override
    public void setTimestamp(Object key, long timestamp) {
        File file = cacheFileFor((String) key);
        file.setLastModified(timestamp);
    }

    protected File cacheFileFor(String hash) {
        return new File(getCacheDirectory(), hash);
    }

    protected File tempFileFor(String hash) {
        return new File(getTempDirectory(), hash);
    }

    /** transform uri to path structure */
    private String hashToPath(Uri uri) {
        String hash = Base64.encodeToString(uri.toString().getBytes(), 8);
        StringBuilder path = new StringBuilder();

        // Starts a new directory level every 15 characters: a 40-character hash yields three
        // segments, each followed by '/'.
        for(int i = 0; i < hash.length(); i += 15) {
            path.append(hash.substring(i, i + 15 > hash.length() - 1 ? hash.length() - 1 : i + 15));
            path.append('/');
        }

        return path.toString();
    }

    protected File getCacheDirectory() {
        return new File(baseDir, cacheName);
    }

    private File getTempDirectory() {
        return new File(baseDir, tempName);
    }


    @Override
    public String toString() {
        return TimeBasedFileCacheStrategy.class.getName() +
        ": REMOVAL_AGE = " + removalAge;
    }

    protected String keyFromFile(File cf) {
        // Stripping the cache directory prefix and every '/' leaves the unsplit Base64 text, which
        // is decoded back into a string; ImageResizingCacheStrategy tests that string for its
        // prefix.
        String keyfied = cf.getAbsolutePath().replaceFirst(getCacheDirectory().getAbsolutePath(), "");
        keyfied = keyfied.replaceAll("/", "");
        return new String(Base64.decode(keyfied.getBytes(), 8));
    }

}
