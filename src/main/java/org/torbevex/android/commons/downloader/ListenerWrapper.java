package org.torbevex.android.commons.downloader;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Forwards each download result unchanged to the delegate callback, keeping a reference to the
 * cache that created it.
 */
class ListenerWrapper implements ResultCallback {

    final DrawableCache outer;
    final ResultCallback delegate;

    ListenerWrapper(DrawableCache outer, ResultCallback delegate) {
        this.outer = outer;
        this.delegate = delegate;
    }

    @Override
    public void onResult(String url, AtomicReference drawableReference, boolean updated) {
        delegate.onResult(url, drawableReference, updated);
    }
}
