package org.torbevex.android.downloader.fragments;

public class StartPageSettingsFactory extends org.a.b.a.c {
    @Override
    public Object a() {
        return create();
    }

    /**
     * Builds a new fragment on each call; a() delegates here.
     */
    public StartPageFragment create() {
    	final StartPageSettingsFragment f = new StartPageSettingsFragment();
        f.g(a);
        return f;
    }
}
