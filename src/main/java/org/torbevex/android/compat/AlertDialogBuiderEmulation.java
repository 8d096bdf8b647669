/*
 * Passes every builder call straight to one LegacyDialog created from the context; create returns
 * that dialog's build result.
 */
package org.torbevex.android.compat;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * AlertDialogBuilderCompat for platforms before API 11, drawn by LegacyDialog.
 */
class AlertDialogBuiderEmulation extends AlertDialogBuilderCompat {
    private final LegacyDialog dialog;

    AlertDialogBuiderEmulation(Context context) {
        this.dialog = new LegacyDialog(context);
    }

    @Override
    public void setTitle(int resId) {
        dialog.setTitle(resId);
    }

    @Override
    public Dialog create() {
        // The builder holds a single LegacyDialog, so every call to create, and any setter called
        // after it, works on that same instance.
        return dialog.build();
    }

    @Override
    public void setTitle(CharSequence text) {
        dialog.setTitle(text);
    }

    @Override
    public void setNegativeButton(int buttonTextResId, DialogInterface.OnClickListener listener) {
        dialog.setNegativeButton(buttonTextResId, listener);
    }

    @Override
    public void setPositiveButton(int buttonTextResId, DialogInterface.OnClickListener listener) {
        dialog.setPositiveButton(buttonTextResId, listener);
    }

    @Override
    public void setView(View view) {
        dialog.setView(view);
    }

    @Override
    public void setView(int layoutResId) {
        dialog.setView(layoutResId);
    }
}
