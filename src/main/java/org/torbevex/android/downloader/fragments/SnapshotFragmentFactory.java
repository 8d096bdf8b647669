package org.torbevex.android.downloader.fragments;

public class SnapshotFragmentFactory extends org.a.b.a.c {
    @Override
    public Object a() {
        return create();
    }

    public SnapshotFragment create() {
        // Callers get the thread-safe subclass under the SnapshotFragment type, never the bare
        // base class.
        SnapshotFragment f = new ThreadSafeSnapshotFragment();
        f.setArguments(a);
        return f;
    }
}
