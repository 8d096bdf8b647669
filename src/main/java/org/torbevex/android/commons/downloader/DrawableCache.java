/*
 * Caches drawables by URL in a size-capped map kept in access order, so the first key is the least
 * recently used. get and preload start a load on a miss, and while paused those loads are queued
 * in pendingKeys and replayed by resume. Each load stores an empty AtomicReference in the map and
 * hands it to the downloader, which fills it later. The cache starts paused, so resume must be
 * called before any download begins.
 */
package org.torbevex.android.commons.downloader;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

public class DrawableCache {

    private Map refs = new LinkedHashMap();
    private Context context;
    private int maxSize;
    private AsyncImageDownloader storage;
    private boolean paused = true;
    private Set<String> pendingKeys = new HashSet<String>();

    public DrawableCache(Context context, int maxSize, Downloader downloader, ResultCallback resultListener) {
        this.context = context;
        this.maxSize = maxSize;
        storage = new AsyncImageDownloader(downloader, wrapListener(resultListener));
        storage.register(this.context);
    }

    // open to override
    protected void onLoad(String url) {
        // do nothing by default
    }

    public Drawable get(String url) {
        Drawable result = null;
        if (url == null) {
            result = null;
        } else {
            // A hit can still return null while its download is running, since the reference stays
            // empty until filled.
            AtomicReference<Drawable> imageRef = (AtomicReference<Drawable>) refs.remove(url);
            if (imageRef != null) {
                refs.put(url, imageRef);// move to most recent
                result = imageRef.get();
            } else {
                load(url);
            }
        }
        return result;
    }

    public void preload(String url) {
        if (!refs.containsKey(url)) {
            load(url);
        }
    }

    private void load(String url) {
        if (paused) {
            pendingKeys.add(url);
        } else {
            // Evicts only the eldest entry, so the map never grows beyond maxSize entries.
            if (refs.size() >= maxSize) {
                Iterator iterator = refs.keySet().iterator();
                iterator.next();
                iterator.remove();
            }
            AtomicReference<Drawable> imageRef = new AtomicReference<Drawable>();
            refs.put(url, imageRef);
            onLoad(url);
            storage.download(context, url, imageRef);
        }
    }

    private ResultCallback wrapListener(ResultCallback listener) {
        return new ListenerWrapper(this, listener);
    }

    public void pause() {
        storage.pause(context);
        paused = true;
    }

    public void resume() {
        storage.resume(context);
        paused = false;
        // Loads are replayed only after paused is cleared; otherwise load would add each URL back
        // into the set being iterated.
        for (String url : pendingKeys) {
            load(url);
        }
        pendingKeys.clear();
    }

    public void close() {
        storage.unregister(context);
    }

}
