/*
 * Gates pro-only checkboxes: confirmChange allows a change when the license is pro or the box is
 * being unchecked, while applyValue ignores its argument and shows the buy-pro dialog.
 */
package org.torbevex.android.downloader.settings;

import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.dialog.BuyProDialogFragment;

class ProFeatureGate implements ToggleCallback {

    final AdvancedPreferences screen;
    
    ProFeatureGate(AdvancedPreferences screen) {
        this.screen = screen;
    }

    @Override
    public void applyValue(boolean checked) {
        BuyProDialogFragment.showAsDialog(screen.context, R.string.available_only_in_pro);
    }

    @Override
    public boolean confirmChange(boolean checked) {
        return this.screen.connector.isPro() || !checked;
    }
}
