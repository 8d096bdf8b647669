/*
 * Action mode handle for the emulated bar. The active mode and its callback live in fields on the
 * helper, and invalidating rebuilds the whole bar through onPostCreate.
 */
package org.torbevex.android.compat;

class EmulatedActionMode implements ActionModeWrapper {
    final LegacyActionBarHelper helper;
    final ActionModeCallback callback;

    EmulatedActionMode(LegacyActionBarHelper helper, ActionModeCallback callback) {
        this.helper = helper;
        this.callback = callback;
    }

    /**
     * The emulated bar has no title or subtitle area for a mode, so both setters throw.
     */
    @Override
    public void setTitle(String str) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setSubtitle(String str) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void invalidate() {
        helper.onPostCreate(null);
    }

    @Override
    public void finish() {
        // The callback gets the helper's current mode before the fields are cleared. Clearing them
        // before invalidate makes the rebuild draw the home bar instead of the action mode bar.
        this.callback.onDestroy(this.helper.actionMode);
        this.helper.actionMode = null;
        this.helper.callback = null;
        invalidate();
    }
}
