/*
 * Abstract dialog builder whose factory chooses an implementation by platform level; callers set
 * the title, buttons and content through the abstract setters, then call create.
 */
package org.torbevex.android.compat;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.View;

public abstract class AlertDialogBuilderCompat {
    public static AlertDialogBuilderCompat newInstance(Context ctx) {
        // Level 11 or above gets AlertDialgBuilderHoneycomb; for example, level 10 gets
        // AlertDialogBuiderEmulation.
        return Build.VERSION.SDK_INT >= 11?new AlertDialgBuilderHoneycomb(ctx):new AlertDialogBuiderEmulation(ctx);
    }
    
    /**
     * The package-private constructor keeps subclasses inside this package, so newInstance is the
     * public entry point.
     */
    AlertDialogBuilderCompat () {}
    
    public abstract void setTitle(int resId);
    public abstract Dialog create();
    public abstract void setTitle(CharSequence text);
    public abstract void setNegativeButton(int buttonTextResId, final DialogInterface.OnClickListener listener);
    public abstract void setPositiveButton(int buttonTextResId, final DialogInterface.OnClickListener listener);
    public abstract void setView(View view);
    public abstract void setView(int layoutResId);
}
