/*
 * Receives a key, a shared result reference and a listener-removal flag.
 */
package org.torbevex.android.commons.downloader;

import java.util.concurrent.atomic.AtomicReference;

public interface ResultCallback {
    void onResult(String key, AtomicReference reference, boolean removeLoadingListener);
}
