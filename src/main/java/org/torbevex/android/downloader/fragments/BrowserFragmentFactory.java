/*
 * Builder whose build() returns a new BrowserFragment with the builder's argument bundle attached,
 * typed as BrowserFragment2.
 */
package org.torbevex.android.downloader.fragments;

import org.androidannotations.api.builder.FragmentBuilder;

public class BrowserFragmentFactory extends FragmentBuilder {
    @Override
    public Object build() {
        return createBrowserFragment();
    }

    public BrowserFragment2 createBrowserFragment() {
        BrowserFragment fragment = new BrowserFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
