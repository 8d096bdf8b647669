/*
 * Builds ThreadSafeSnapshotFragment instances that carry the builder's argument bundle; build and
 * create return the same kind of fragment.
 */
package org.torbevex.android.downloader.fragments;

import org.androidannotations.api.builder.FragmentBuilder;

public class SnapshotFragmentFactory extends FragmentBuilder {
    @Override
    public Object build() {
        return create();
    }

    public SnapshotFragment create() {
        SnapshotFragment f = new ThreadSafeSnapshotFragment();
        f.setArguments(args);
        return f;
    }
}
