/*
 * Passes each checked-state change of the bound checkbox to the owning fragment, which turns the
 * browser's launcher entry on or off through BetterBrowserActivity.
 */
package org.torbevex.android.downloader.fragments;

import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

class LauncherCheckListener implements OnCheckedChangeListener {
    final StartPageSettingsFragment owner;

    LauncherCheckListener(StartPageSettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(final CompoundButton v, final boolean b) {
        owner.onLauncherToggled(b);
    }

}
