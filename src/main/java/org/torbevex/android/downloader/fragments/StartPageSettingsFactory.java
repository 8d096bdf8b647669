package org.torbevex.android.downloader.fragments;

import org.androidannotations.api.builder.FragmentBuilder;

public class StartPageSettingsFactory extends FragmentBuilder {
    @Override
    public Object build() {
        return create();
    }

    /**
     * Builds a new fragment on each call; build() delegates here.
     */
    public StartPageFragment create() {
    	final StartPageSettingsFragment f = new StartPageSettingsFragment();
        f.setArguments(args);
        return f;
    }
}
