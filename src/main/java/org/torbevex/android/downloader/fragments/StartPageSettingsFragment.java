package org.torbevex.android.downloader.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton.OnCheckedChangeListener;

import org.torbevex.android.downloader.R;

/**
 * Wires the checkbox fields and their listeners by explicit view lookup, then binds the current
 * settings.
 */
public final class StartPageSettingsFragment extends StartPageFragment implements org.a.b.e.a_2, org.a.b.e.b {
    private View rootView;

    private final org.a.b.e.c viewBinder;

    public StartPageSettingsFragment() {
        viewBinder = new org.a.b.e.c();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous value is kept and restored after super.onCreate, bracketing this fragment's
        // setup.
        org.a.b.e.c previousViewBinder = org.a.b.e.c.a(viewBinder);
        // Runs before super.onCreate so presenter exists before any setting is read.
        initPresenter(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.a.b.e.c.a(previousViewBinder);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after j(); a() then leaves the checkbox fields
        // null.
        return rootView == null ? null : rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void j() {
        rootView = null;
        super.j();
    }

    private void initPresenter(Bundle bundle) {
        presenter = new BrowserPreferences(getActivity());
        org.a.b.e.c.a((org.a.b.e.b) this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super so rootView already holds the inflated layout.
        viewBinder.a((org.a.b.e.a_2) this);
    }

    public static StartPageSettingsFactory createFactory() {
        return new StartPageSettingsFactory();
    }

    /**
     * Each null check lets the layout omit a checkbox. bindSettings dereferences all four, though,
     * so all four must be present.
     */
    @Override
    public void a(org.a.b.e.a_2 viewLookup) {
        javascriptCheck = (CheckBox) viewLookup.findViewById(R.id.check_allow_javascript);
        launcherCheck = (CheckBox) viewLookup.findViewById(R.id.check_show_in_launcher);
        desktopSiteCheck = (CheckBox) viewLookup.findViewById(R.id.check_request_desktop_site);
        imageLoadCheck = (CheckBox) viewLookup.findViewById(R.id.check_allow_image_load);

        if (javascriptCheck != null) {
            final OnCheckedChangeListener javaScriptListener = new JavascriptCheckListener(this);
            javascriptCheck.setOnCheckedChangeListener(javaScriptListener);
        }
        if (imageLoadCheck != null) {
            final OnCheckedChangeListener loadImagesListener = new ImageLoadCheckListener(this);
            imageLoadCheck.setOnCheckedChangeListener(loadImagesListener);
        }
        if (desktopSiteCheck != null) {
            final OnCheckedChangeListener desktopSiteListener = new DesktopSiteCheckListener(this);
            desktopSiteCheck.setOnCheckedChangeListener(desktopSiteListener);
        }
        if (launcherCheck != null) {
            final OnCheckedChangeListener launcherListener = new LauncherCheckListener(this);
            launcherCheck.setOnCheckedChangeListener(launcherListener);
        }

        // Listeners are attached first, so each setChecked that changes state here fires its
        // listener and writes the same value back.
        bindSettings();
    }

}
