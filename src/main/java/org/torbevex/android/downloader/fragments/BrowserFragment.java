/*
 * Concrete browser fragment that adds view setup and state restore to BrowserFragment2 through an
 * AndroidAnnotations OnViewChangedNotifier. In onCreate it swaps in its own notifier, registers
 * itself, restores the saved browser flags, and then puts the previous notifier back. Later,
 * onViewCreated fires that notifier, which calls configureWebView once the views exist. The root
 * view returned by onCreateView backs findViewById until onDestroyView clears it.
 */
package org.torbevex.android.downloader.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BrowserFragment extends BrowserFragment2 implements HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier lifecycleHelper = new OnViewChangedNotifier();
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Its own notifier is active only for initPresenter and super.onCreate, so the listener
        // registered in initPresenter lands on lifecycleHelper.
        OnViewChangedNotifier oldHelper = OnViewChangedNotifier.replaceNotifier(lifecycleHelper);
        initPresenter(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(oldHelper);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView.
        return rootView == null ? null : rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        rootView = null;
        super.onDestroyView();
    }

    private void initPresenter(Bundle savedInstanceState) {
        // settings is assigned before restoreState runs.
        settings = new BrowserPreferences(getActivity());
        restoreState(savedInstanceState);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lifecycleHelper.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        configureWebView();
    }

    public static BrowserFragmentFactory builder() {
        return new BrowserFragmentFactory();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in restoreState.
        outState.putBoolean("mStateAllowJavascript", javaScriptEnabled);
        outState.putBoolean("mStateRequestDesktop", desktopSite);
        outState.putBoolean("mStateLoadImages", loadImages);
    }

    private void restoreState(Bundle savedInstanceState) {
        // On first creation there is no bundle, so the three flags keep their initial values.
        if (savedInstanceState != null) {
            javaScriptEnabled = savedInstanceState.getBoolean("mStateAllowJavascript");
            desktopSite = savedInstanceState.getBoolean("mStateRequestDesktop");
            loadImages = savedInstanceState.getBoolean("mStateLoadImages");
        }
    }
}
