/*
 * Subclass that wires StartPageFragment's annotated fields by hand. It creates the preferences
 * object, keeps the inflated root view for lookups, and, once the view exists, finds the four
 * checkboxes, attaches to each a listener that forwards to the matching handler, and then loads
 * their states. During onCreate its own notifier is made current, so the registration done in
 * initPresenter goes to that notifier, and onViewCreated later fires it.
 */
package org.torbevex.android.downloader.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton.OnCheckedChangeListener;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.torbevex.android.downloader.R;

public final class StartPageSettingsFragment extends StartPageFragment implements HasViews, OnViewChangedListener {
    private View rootView;

    private final OnViewChangedNotifier viewBinder;

    public StartPageSettingsFragment() {
        viewBinder = new OnViewChangedNotifier();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap must enclose initPresenter so the listener is registered with this fragment's
        // notifier; restoring the previous notifier afterwards keeps other registrations apart.
        OnViewChangedNotifier previousViewBinder = OnViewChangedNotifier.replaceNotifier(viewBinder);
        initPresenter(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewBinder);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView(); onViewChanged() then leaves
        // the checkbox fields null.
        return rootView == null ? null : rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept so findViewById can search it.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Cleared before super so lookups made during teardown return null.
        rootView = null;
        super.onDestroyView();
    }

    private void initPresenter(Bundle bundle) {
        // getActivity is available here because onCreate runs after the fragment is attached.
        presenter = new BrowserPreferences(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after the parent has set up the address field and the popular rows, and leads to
        // onViewChanged.
        viewBinder.notifyViewChanged((HasViews) this);
    }

    /**
     * The returned builder's create() makes a new fragment each time it is called.
     */
    public static StartPageSettingsFactory createFactory() {
        return new StartPageSettingsFactory();
    }

    @Override
    public void onViewChanged(HasViews viewLookup) {
        // A lookup returns null if the view is not in the layout, and only the checkboxes that are
        // found get listeners.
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

        // Runs last so that the states it loads are written back through the listeners just
        // attached; it expects all four checkboxes to be present.
        bindSettings();
    }

}
