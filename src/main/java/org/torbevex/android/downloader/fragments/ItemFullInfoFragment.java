/*
 * Detail screen for one download. It loads the item through BaseLoadingItemFragment and spreads
 * each result over an info panel, a header progress panel, a menu-button panel and an image panel.
 * The expanded flag survives recreation, and toggleExpanded flips it and reloads the item.
 * onResume creates an ItemInfoRefreshTask before the base class requests a load, and onPause stops
 * that task and forgets the displayed item. If the activity implements DownloadChoiceListener,
 * each load reports the file name and status to it, or an empty name with CANCELLED when there is
 * no item.
 */
package org.torbevex.android.downloader.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.activities.DownloadChoiceListener;
import org.torbevex.android.downloader.data.DownloadInfo;
import org.torbevex.android.downloader.data.DownloadStatus;
import org.torbevex.android.downloader.services.ManageItemService;
import org.torbevex.android.downloader.core.NetworkMonitor;
import org.torbevex.android.downloader.views.DownloadItemMenu;
import org.torbevex.android.downloader.views.DownloadItemView;
import org.torbevex.android.downloader.views.InteractionMenu;
import org.torbevex.android.downloader.views.ProgressPanel;
import org.torbevex.android.downloader.views.ThreadSafeProgressPanel;

public class ItemFullInfoFragment extends BaseLoadingItemFragment {

    private final DownloadItemView infoPanel = new DownloadItemView();
    private final DownloadItemMenu progressPanel = new DownloadItemMenu();
    private final InteractionMenu expandedImagePanel = new InteractionMenu();
    /**
     * Created in onCreate through ThreadSafeProgressPanel.create and bound to the layout in
     * onCreateView.
     */
    private ProgressPanel headerPanel;

    private View rootView;
    DownloadInfo displayedItem;
    private NetworkMonitor loader;
    private boolean expanded = false;
    /**
     * showDetails and panelListener hold the values last passed to updatePanels so that
     * onCreateView can apply them to a newly inflated view.
     */
    private boolean showDetails = true;
    private ProgressListener panelListener;
    private DownloadChoiceListener itemCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
        headerPanel = ThreadSafeProgressPanel.create(getActivity());
        // When the activity does not implement DownloadChoiceListener, itemCallback stays null and
        // the load results are not reported.
        if (getActivity() instanceof DownloadChoiceListener) {
            itemCallback = (DownloadChoiceListener) getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // The flag is restored before the panels are bound, so the first load already uses it.
            expanded = savedInstanceState.getBoolean("expanded");
        }
        rootView = inflater.inflate(R.layout.f_full_item_info, container, false);
        infoPanel.bindViews(rootView, getActivity());
        infoPanel.setExpanded(showDetails, panelListener);
        headerPanel.init(getActivity(), rootView);

        progressPanel.bindViews(getActivity(), rootView, getFragmentManager());
        expandedImagePanel.bindViews(getActivity(), this, rootView);

        // One listener serves all three panels, so a tap on any of them is handled the same way.
        ItemFullInfoClickListener listener = new ItemFullInfoClickListener(this);
        rootView.findViewById(R.id.expanded_image)
                .setOnClickListener(listener);
        rootView.findViewById(R.id.item_info_panel)
                .setOnClickListener(listener);
        rootView.findViewById(R.id.item_progress_panel)
                .setOnClickListener(listener);

        return rootView;
    }

    /**
     * The item is reloaded so that the panels are redrawn with the new expanded setting.
     */
    protected void toggleExpanded() {
        expanded = !expanded;
        requestItemInfo();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("expanded", expanded);
    }

    @Override
    protected void onItemInfoLoaded(DownloadInfo item) {
        this.displayedItem = item;
        if (item != null) {
            rootView.setVisibility(View.VISIBLE);
            // The info panel receives the current refresh task. It is null after onPause, but
            // loads are dropped then because the loader thread is gone.
            infoPanel.showItem(item, loader, expanded);
            headerPanel.update(item, expanded);
            progressPanel.updateMenuButtons(item);
            expandedImagePanel.showItem(item);
            ManageItemService.startCancelNotification(getActivity(), item);

            if (itemCallback != null) {
                itemCallback.onLinkResolved(item.getPartFileName(), item.getStatus());
            }
        } else {
            // When no item is found, the view is hidden and the listener receives an empty file
            // name with CANCELLED status.
            rootView.setVisibility(View.INVISIBLE);
            if (itemCallback != null) {
                itemCallback.onLinkResolved("", DownloadStatus.CANCELLED);
            }
        }
    }

    @Override
    public void onResume() {
        infoPanel.applySettings();
        // Created before super.onResume() because the base class requests a load there, and showItem is
        // handed this loader.
        loader = new ItemInfoRefreshTask(this, getActivity(), true, true);
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // loader is stopped and cleared after super.onPause has quit the loader thread; onResume
        // creates a new one.
        this.displayedItem = null;
        if (loader != null) {
            loader.stop();
        }
        loader = null;
    }

    /**
     * The values are stored for the next onCreateView and also applied to the info panel right
     * away.
     */
    public void updatePanels(boolean expand, ProgressListener listener) {
        showDetails = expand;
        panelListener = listener;
        if (infoPanel != null) {
            infoPanel.setExpanded(expand, listener);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The image panel gets the result first, then the progress panel; unhandled results go to the superclass.
        boolean result = expandedImagePanel.handlePermissionResult(requestCode, permissions, grantResults);
        if (result) {
            return;
        }
        result = progressPanel.onPermissionResult(requestCode, permissions, grantResults);
        if (!result) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
