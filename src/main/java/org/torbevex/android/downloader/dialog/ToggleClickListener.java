/*
 * Click handler that loads recent changes through AboutDialogFragment into the target view,
 * passing the inverse of the flag given at construction.
 */
package org.torbevex.android.downloader.dialog;

import android.content.Context;
import android.view.View;

import java.io.IOException;

final class ToggleClickListener implements View.OnClickListener {
    final Context context;
    final View target;
    final boolean enabled;

    ToggleClickListener(Context ctx, View v, boolean ena) {
        this.context = ctx;
        this.target = v;
        this.enabled = ena;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        try {
            // An IOException from loading is caught and dropped, so the click then has no visible
            // effect.
            AboutDialogFragment.loadRecentChanges(this.context, this.target, !this.enabled);
        } catch (IOException e) {
        }
    }
}
