package org.torbevex.android.downloader.fragments;

/**
 * Each annotated default matches the fallback BrowserPreferences passes for the same setting.
 */
@org.a.a.c.i
public interface BrowserDefaults {

    @org.a.a.c.a_2(a = true)
    boolean isLoadImagesByDefault();

    @org.a.a.c.a_2(a = true)
    boolean isAllowJavascriptByDefault();

    @org.a.a.c.a_2(a = false)
    boolean isRequestDesktopSiteByDefault();
}
