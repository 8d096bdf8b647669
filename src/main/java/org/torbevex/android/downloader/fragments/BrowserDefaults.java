/*
 * Declares three boolean browser settings and their defaults for AndroidAnnotations
 * shared-preference generation: images and JavaScript on, desktop site off.
 */
package org.torbevex.android.downloader.fragments;

import org.androidannotations.annotations.sharedpreferences.DefaultBoolean;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref
public interface BrowserDefaults {

    @DefaultBoolean(true)
    boolean isLoadImagesByDefault();

    @DefaultBoolean(true)
    boolean isAllowJavascriptByDefault();

    @DefaultBoolean(false)
    boolean isRequestDesktopSiteByDefault();
}
