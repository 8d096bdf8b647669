/*
 * Forwards each builder call to a platform AlertDialog.Builder made at construction, so create
 * returns the dialog built from the calls made before it.
 */
package org.torbevex.android.compat;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

/**
 * AlertDialogBuilderCompat over the platform AlertDialog.Builder (API 11 and up).
 */
class AlertDialgBuilderHoneycomb extends AlertDialogBuilderCompat {
    private final AlertDialog.Builder builder;
    /**
     * Kept only so that setView(int) can inflate the layout.
     */
    private final Context context;

    AlertDialgBuilderHoneycomb(Context context) {
        this.builder = new AlertDialog.Builder(context);
        this.context = context;
    }

    @Override
    public void setTitle(int resId) {
        builder.setTitle(resId);
    }

    @Override
    public Dialog create() {
        return builder.create();
    }

    @Override
    public void setTitle(CharSequence text) {
        builder.setTitle(text);
    }

    @Override
    public void setNegativeButton(int buttonTextResId, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(buttonTextResId, listener);
    }

    @Override
    public void setPositiveButton(int buttonTextResId, DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(buttonTextResId, listener);
    }

    @Override
    public void setView(View view) {
        builder.setView(view);
    }

    @Override
    public void setView(int layoutResId) {
        // Inflated with no parent, so the dialog gets a detached view; layout parameters on the
        // root element of the layout are then not applied.
        builder.setView(LayoutInflater.from(context).inflate(layoutResId, null));
    }
}
