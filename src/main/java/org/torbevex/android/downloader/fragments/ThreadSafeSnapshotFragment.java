package org.torbevex.android.downloader.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.a.b.d_2;
import org.torbevex.android.downloader.R;

/**
 * File-cache reads and writes run in the background. Memory-cache changes and listener calls are
 * posted to the main thread, so memoryCache and listeners are touched only there.
 */
public final class ThreadSafeSnapshotFragment extends SnapshotFragment implements org.a.b.e.a_2 {
    private final org.a.b.e.c helper = new org.a.b.e.c();
    private View rootView;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The returned value is restored after super.onCreate, so the swap lasts only for this
        // call.
        org.a.b.e.c previousHelper = org.a.b.e.c.a(helper);
        // snapshotHeight must be set before super.onCreate. getActivity is already non-null at
        // this point because onAttach precedes onCreate.
        readSnapshotHeight(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.a.b.e.c.a(previousHelper);
    }

    @Override
    public View findViewById(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        rootView = null;
        super.onDestroyView();
    }

    private void readSnapshotHeight(Bundle args) {
        this.snapshotHeight = getActivity().getResources().getDimensionPixelSize(R.dimen.browser_snapshot_height);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        helper.a(this);
    }

    public static SnapshotFragmentFactory factory() {
        return new SnapshotFragmentFactory();
    }

    @Override
    public void evict(final String uriString) {
        // Posting defers the change to a later main-loop turn, even when called from the main
        // thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ThreadSafeSnapshotFragment.super.evict(uriString);
            }
        });
    }

    @Override
    public void putSnapshot(final String uriString, final Bitmap bitmap) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ThreadSafeSnapshotFragment.super.putSnapshot(uriString, bitmap);
            }
        });
    }

    @Override
    public void storeSnapshot(final String uriString, final Bitmap bitmap) {
        // Any Throwable from the background write goes to the default uncaught handler rather than
        // dying quietly on the worker.
        org.a.b.a_2.a(new d_2("", 0, "") {
            @Override
            public void a() {
                try {
                    ThreadSafeSnapshotFragment.super.storeSnapshot(uriString, bitmap);
                } catch (Throwable th) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), th);
                }
            }
        });
    }

    @Override
    public void loadFromFileCache(final String uriString) {
        // The same handling applies to background loads. A successful load comes back through
        // putSnapshot on the main thread.
        org.a.b.a_2.a(new d_2("", 0, "") {
            @Override
            public void a() {
                try {
                    ThreadSafeSnapshotFragment.super.loadFromFileCache(uriString);
                } catch (Throwable th) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), th);
                }
            }
        });
    }
}
