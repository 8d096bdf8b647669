/*
 * Gives SnapshotFragment's annotated methods real threading. storeSnapshot and loadFromFileCache
 * are handed to BackgroundExecutor, while evict and putSnapshot are posted to a main-looper
 * Handler, so disk work runs off the main thread and cache and listener updates run on it. It also
 * reads snapshotHeight from resources during onCreate and keeps the root view for findViewById
 * lookups. Instances come from factory() or SnapshotFragment.newInstance().
 */
package org.torbevex.android.downloader.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.torbevex.android.downloader.R;

public final class ThreadSafeSnapshotFragment extends SnapshotFragment implements HasViews {
    private final OnViewChangedNotifier helper = new OnViewChangedNotifier();
    private View rootView;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier while super.onCreate runs, then restores the previous
        // one so other components keep theirs.
        OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(helper);
        // Read before super.onCreate so snapshotHeight is already set there; getActivity() is
        // non-null because onCreate follows attachment.
        readSnapshotHeight(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousHelper);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView.
        return rootView == null ? null : rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // SnapshotFragment doesn't override onCreateView, so this stores the support Fragment
        // default of null and the fragment has no view.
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
        helper.notifyViewChanged(this);
    }

    public static SnapshotFragmentFactory factory() {
        return new SnapshotFragmentFactory();
    }

    @Override
    public void evict(final String uriString) {
        // post always defers to a later main-loop turn, even when called from the main thread, and
        // posted runnables run in order.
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
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                // Throwables go to the default uncaught-exception handler instead of being lost
                // inside the executor.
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
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                // Wrapped the same way as storeSnapshot; a loaded bitmap reaches memory only
                // through the posted putSnapshot.
                try {
                    ThreadSafeSnapshotFragment.super.loadFromFileCache(uriString);
                } catch (Throwable th) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), th);
                }
            }
        });
    }
}
