/*
 * Passes each checked-state change of the bound checkbox to the owning fragment's image-loading
 * handler, which stores the new value in the browser preferences.
 */
package org.torbevex.android.downloader.fragments;

import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

class ImageLoadCheckListener implements OnCheckedChangeListener {
    final StartPageSettingsFragment owner;

    ImageLoadCheckListener(StartPageSettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(final CompoundButton v, final boolean b) {
        owner.onImageLoadToggled(b);
    }

}
