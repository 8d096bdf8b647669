/*
 * Extends SourceSpinnerAdapter with a Context that setContext can replace later; the constructor
 * is private, so instances come only from the static create factory.
 */
package org.torbevex.android.downloader.adapters;

import android.content.Context;

public final class DefaultSourceAdapter extends SourceSpinnerAdapter {

    private Context context;

    private DefaultSourceAdapter(Context context) {
        super(context);
        this.context = context;
        updateItems();
    }

    private void updateItems() {
    }

    public void setContext(Context context) {
        this.context = context;
        updateItems();
    }

    public static DefaultSourceAdapter create(Context c) {
        return new DefaultSourceAdapter(c);
    }
}
