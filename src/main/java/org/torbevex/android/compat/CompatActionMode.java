/*
 * Handle for a running action mode; invalidate refreshes it and finish ends it.
 */
package org.torbevex.android.compat;

public interface CompatActionMode {
    public abstract void setTitle(String title);

    public abstract void setSubtitle(String subtitle);

    public abstract void invalidate();

    public abstract void finish();
}
