/*
 * Declares a downloader plugin that stores data under object keys, exposes each entry as a Uri and
 * records a last sync time per key.
 */
package org.torbevex.android.commons.downloader;

import android.net.Uri;

import java.io.IOException;
import java.io.OutputStream;

public interface CacheStrategy extends DownloaderPlugin {

    public boolean exists(Object key);
    public Uri getCacheUri(Object key, String extension);
    public OutputStream openOutputStream(Object key) throws IOException;
    public void commitOutputStream(Object key);
    public void cleanup();
    public void setLastSyncTime(Object key, long value);
    public long getLastSyncTime(Object key);
    public Object getKeyByUri(Uri uri);

}
