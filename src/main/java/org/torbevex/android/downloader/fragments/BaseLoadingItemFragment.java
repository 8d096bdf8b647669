/*
 * Base fragment that loads one download item by its content URI on a background thread and reloads
 * it when that URI changes. setItemUri stores the URI and, once onCreate has created the
 * ContentObserver, moves the observer's registration to the new URI and can queue a load. onResume
 * starts a HandlerThread whose ItemLoaderHandler receives each load request from requestItemInfo,
 * and onPause unregisters the observer and quits that thread. Subclasses display items through
 * onItemInfoLoaded, and the options menu offers a share action whose intent carries the item's uri
 * text.
 */
package org.torbevex.android.downloader.fragments;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.ShareActionProvider;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Spinner;

import org.torbevex.android.downloader.Logger;
import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.data.DownloadInfo;
import org.torbevex.android.downloader.data.LoadDataAccess;

public abstract class BaseLoadingItemFragment extends Fragment {
    private static final String TAG = "BaseLoadingItemFragment";
    /**
     * Created in onCreate; while it is still null, setItemUri only stores the URI and neither
     * registers the observer nor requests a load.
     */
    private ContentObserver observer;
    /**
     * True while the observer is registered with the resolver, so unregistering happens at most
     * once and registering never adds the same observer twice.
     */
    private boolean observing;
    /**
     * Exists only between onResume and onPause; the handler below is bound to this thread's looper
     * and is null whenever the thread is.
     */
    private HandlerThread loaderThread;
    private Handler loaderHandler;
    protected DownloadInfo item;
    /**
     * May be set before onCreate, while observer is still null; onCreate then applies it through
     * setItemUri.
     */
    Uri uri;
    private ContentResolver resolver;
    Handler uiHandler;
    LoadDataAccess dataStore;

    Spinner connectionSpinner;
    Spinner numberOfPartsSpinner;
    View rootView;
    private MenuItem shareMenuItem;
    private String shareUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        observer = new ContentChangeObserver(this, new Handler());
        resolver = getActivity().getContentResolver();
        dataStore = new LoadDataAccess(getActivity());
        uiHandler = new FilterViewHandler(this);

        // A URI stored before onCreate is applied now that the observer exists. The load it
        // requests is dropped because no loader thread exists yet, and onResume requests the load
        // again.
        Uri uri = this.uri;
        if (uri != null) {
            setItemUri(uri, true);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.rootView = view;
        // The view starts hidden; ItemFullInfoFragment makes it visible once a non-null item has
        // been loaded.
        this.rootView.setVisibility(View.INVISIBLE);
        this.connectionSpinner = (Spinner) view.findViewById(R.id.allowed_connection_spinner);
        setupConnectionSpinner(this.connectionSpinner);
        this.numberOfPartsSpinner = (Spinner) view.findViewById(R.id.number_of_parts);
        setupNumberOfParts(this.numberOfPartsSpinner);

    }

    private void setupNumberOfParts(Spinner spinner) {
        // The entries come from the part_counts string array, and PartsSelectionListener handles
        // what the user picks.
        DropDownAdapter adapter = new DropDownAdapter(this, getActivity(), android.R.layout.simple_spinner_item, android.R.id.text1, getResources().getStringArray(R.array.part_counts));
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new PartsSelectionListener(this));
    }

    private void setupConnectionSpinner(Spinner connectionSpinner) {
        ConnectionSpinnerAdapter adapter = new ConnectionSpinnerAdapter(this, getActivity(), android.R.layout.simple_spinner_item, android.R.id.text1, getResources().getStringArray(R.array.allowed_connection_short));
        connectionSpinner.setAdapter(adapter);
        connectionSpinner.setOnItemSelectedListener(new AllowedConnectionListener(this));
    }

    protected void requestItemInfo() {
        // Requests are dropped while no loader thread exists; onResume() requests again once the thread
        // starts.
        if (loaderHandler != null) {
            // The message carries the URI as it is when sent, so after setItemUri any later
            // request loads the new item. It is handled on loaderThread, not on the UI thread.
            Message msg = Message.obtain();
            msg.obj = uri;
            msg.what = 0;
            loaderHandler.sendMessage(msg);
        }
    }

    /**
     * The order matters: the old URI's observer is removed before the field changes, and then the
     * observer is registered on the new URI. A null URI leaves nothing registered.
     */
    public void setItemUri(Uri uri, boolean requestUpdate) {
        if (observer == null) {
            this.uri = uri;
        } else {
            if (this.uri != null) {
                unregisterObserver();
            }
            this.uri = uri;
            registerObserver();
            if (requestUpdate) {
                requestItemInfo();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume starts a fresh thread because onPause quits the previous one.
        loaderThread = new HandlerThread("update_item_info");
        loaderThread.start();

        loaderHandler = new ItemLoaderHandler(this, loaderThread.getLooper());
        // Registered again here because onPause unregistered it.
        registerObserver();

        requestItemInfo();
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterObserver();

        if (loaderThread != null) {
            // Quitting the looper discards pending load messages. Clearing the handler makes
            // requestItemInfo do nothing until the next onResume.
            loaderThread.getLooper().quit();
            loaderThread = null;
            loaderHandler = null;
        }
    }

    private void unregisterObserver() {
        if (observing) {
            resolver.unregisterContentObserver(observer);
            observing = false;
        }
    }

    private void registerObserver() {
        if (uri != null) {
            if (observing) {
                unregisterObserver();
            }
            // Passing true means changes to URIs beneath this one also notify the observer.
            resolver.registerContentObserver(uri, true, observer);
            observing = true;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        Logger.trace(TAG, "onCreateOptionsMenu");
        inflater.inflate(R.menu.item_details_fragment_menu, menu);
        this.shareMenuItem = menu.findItem(R.id.menu_share_link);
        // Clearing shareUrl forces updateShareIntent to attach an intent to the newly inflated
        // menu item, even if the item's uri has not changed.
        this.shareUrl = null;
        updateShareIntent();
    }

    /**
     * Does nothing before the menu exists and hides the share entry while no item is loaded.
     * Example: with shareUrl "a", a new item whose uri is "a" changes nothing, while a uri of "b"
     * rebuilds and reattaches the intent.
     */
    final void updateShareIntent() {
        Logger.trace(TAG, "updateShareToIntent");
        if (shareMenuItem == null) {
            Logger.trace(TAG, "updateShareToIntent menu is null");
        } else if (this.item == null) {
            Logger.trace(TAG, "updateShareToIntent item is null");
            shareMenuItem.setVisible(false);
        } else {
            // The share intent is rebuilt only when the item's URI or the menu changes, not on
            // every update.
            if (this.shareUrl == null || !this.shareUrl.equals(this.item.uri)) {
                this.shareUrl = this.item.uri;
                shareMenuItem.setVisible(true);
                Intent intent = createShareIntent();
                Logger.trace(TAG, "updateShareToIntent setting ", intent, " to ", shareMenuItem.hashCode());
                // The intent goes to the menu item's ShareActionProvider when it has one;
                // otherwise it is set directly on the menu item.
                ShareActionProvider shareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(shareMenuItem);
                if (shareActionProvider != null) {
                    shareActionProvider.setShareIntent(intent);
                } else {
                    shareMenuItem.setIntent(intent);
                }
            }
        }
    }

    private Intent createShareIntent() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // Reads item.uri, so this expects a loaded item; the share entry is visible only when item
        // is non-null.
        intent.putExtra(Intent.EXTRA_TEXT, item.uri);
        intent.setType("text/plain");
        return intent;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        if (item.getItemId() == R.id.menu_share_link) {
            try {
                // If no activity can handle the share, the exception is swallowed and the click
                // still counts as handled.
                startActivity(createShareIntent());
            } catch (ActivityNotFoundException e) {
            }
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * Subclasses display the loaded item here; ItemFullInfoFragment also handles a null item by
     * hiding its view.
     */
    protected abstract void onItemInfoLoaded(DownloadInfo item);
}
