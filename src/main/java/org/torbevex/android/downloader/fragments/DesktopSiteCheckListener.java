/*
 * Passes each checked-state change of the bound checkbox, with its new value, to the owning
 * fragment's desktop-site handler, which stores it in the browser preferences.
 */
package org.torbevex.android.downloader.fragments;

import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

class DesktopSiteCheckListener implements OnCheckedChangeListener {
    final StartPageSettingsFragment owner;

    DesktopSiteCheckListener(StartPageSettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(final CompoundButton v, final boolean b) {
        owner.onDesktopSiteToggled(b);
    }

}
