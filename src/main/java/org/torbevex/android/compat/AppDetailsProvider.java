package org.torbevex.android.compat;

/**
 * Supplies resource ids, not resolved values. The emulated bar uses them for the home icon and its
 * title.
 */
public interface AppDetailsProvider {
    
    /**
     * @return application icon resource id
     */
    int getAppIconId();
    
    /**
     * @return application name resource id
     */
    int getAppNameId();
}
