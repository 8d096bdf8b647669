/*
 * Adapts a platform ActionMode to ActionModeWrapper, passing title, subtitle, invalidate and
 * finish straight through. The Honeycomb helper makes a new instance each time it wraps a mode.
 */
package org.torbevex.android.compat;

import android.view.ActionMode;

class NativeActionMode implements ActionModeWrapper {
    final ActionBarHelperHoneycomb helper;
    final ActionMode mode;

    NativeActionMode(ActionBarHelperHoneycomb helper, ActionMode mode) {
        this.helper = helper;
        this.mode = mode;
    }

    @Override
    public void setTitle(String str) {
        mode.setTitle(str);
    }

    @Override
    public void setSubtitle(String str) {
        mode.setSubtitle(str);
    }

    @Override
    public void invalidate() {
        mode.invalidate();
    }

    @Override
    public void finish() {
        mode.finish();
    }
}
