/*
 * Shows the fixed set of MIME groups as a list, with per-group download counters and swipe fast
 * actions, and keeps the list order in private shared preferences. On resume a worker
 * HandlerThread is started. A content observer on LoadingItemAccess.CONTENT_URI and the resume
 * itself post message 0 to that worker, where updateConters queries fresh Counters for every group
 * and then posts to mUpdateAdapterHandler so the adapter redraws on the main thread. On pause the
 * observer is unregistered, the current order is written back and the worker looper is quit. A
 * confirmed fast action passes the group's category to ManageItemService, and a plain click
 * reports the group's index to the registered listener.
 */
package org.torbevex.android.downloader.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.app.ListFragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.torbevex.android.commons.views.list.fastactions.ActionItem;
import org.torbevex.android.commons.views.list.fastactions.FastActionsListView;
import org.torbevex.android.commons.views.list.fastactions.OnFastActionTriggeredListener;
import org.torbevex.android.commons.views.mutablelist.MutableArrayAdapter;
import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.asyncs.CheckNewTipsAsyncTask;
import org.torbevex.android.downloader.asyncs.CheckSDCardInstallationAsyncTask;
import org.torbevex.android.downloader.data.Counters;
import org.torbevex.android.downloader.data.LoadingItemAccess;
import org.torbevex.android.downloader.services.ManageItemService;

public class MimeGroupsListFragment extends ListFragment {
    /**
     * Counter source, created in onActivityCreated and cleared in onDestroy; the observer and
     * updateConters both do nothing while it is null.
     */
    private LoadingItemAccess mAccess;
    /**
     * Worker thread for counter queries; a new one is started on each resume and its looper is
     * quit on pause.
     */
    private HandlerThread mUpdateCountersThread;
    /**
     * Bound to the looper of the thread that constructs the fragment until onResume replaces it
     * with a handler on the worker looper.
     */
    private Handler mUpdateCountersHandler = new Handler();
    // source prefs to save/restore order of left list items
    private SharedPreferences mPrefs;
    /**
     * Registered for CONTENT_URI and the URIs below it only between onResume and onPause.
     */
    private ContentObserver mContentObserver;
    private OnMimeGroupSelectedListener mListener;
    /**
     * Main-thread handler that redraws the list after counters change; it is nulled in onDestroy
     * so late messages are ignored.
     */
    private Handler mUpdateAdapterHandler;

    /**
     * Groups addressed by GroupItem.index: saved orders store these indexes and read() uses them
     * as array positions, so each entry's position must equal its first argument. The last
     * argument is the category passed to queryCountersFor and ManageItemService; the 'all' entry
     * uses -1 and 'other' uses 0.
     */
    private static final GroupItem sInitalGroupsOrder[] = new GroupItem[] {
            new GroupItem(0, R.string.mime_group_all, R.attr.ld_iconMimeAll, -1),
            new GroupItem(1, R.string.mime_group_application, R.attr.ld_iconMimeApplication, 1),
            new GroupItem(2, R.string.mime_group_audio, R.attr.ld_iconMimeAudio, 2),
            new GroupItem(3, R.string.mime_group_image, R.attr.ld_iconMimeImage, 3),
            new GroupItem(4, R.string.mime_group_text, R.attr.ld_iconMimeText, 4),
            new GroupItem(5, R.string.mime_group_video, R.attr.ld_iconMimeVideo, 5),
            new GroupItem(6, R.string.mime_group_other, R.attr.ld_iconMimeOther, 0),
    };

    public MimeGroupsListFragment() {
        // required if fragment can be destroyed by system
    }

    public static MimeGroupsListFragment newInstance() {
        MimeGroupsListFragment result = new MimeGroupsListFragment();
        return result;
    }

    /**
     * Rebuilds the seven list positions: position i shows the group whose index is stored under
     * key i, falling back to group i, so with no saved data the initial order appears. For
     * example, if key "0" holds 6, the 'other' group is shown first.
     */
    private ArrayList<GroupItem> restoreList(SharedPreferences prefrences) {
        ArrayList<GroupItem> result = new ArrayList<GroupItem>();
        result.add(GroupItem.read(mPrefs, 0));
        result.add(GroupItem.read(mPrefs, 1));
        result.add(GroupItem.read(mPrefs, 2));
        result.add(GroupItem.read(mPrefs, 3));
        result.add(GroupItem.read(mPrefs, 4));
        result.add(GroupItem.read(mPrefs, 5));
        result.add(GroupItem.read(mPrefs, 6));
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created in onCreate, so it runs on the main thread; updateConters posts here from the
        // worker so notifyDataSetChanged is never called off the UI thread.
        mUpdateAdapterHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Skips the redraw once onDestroy has cleared the field.
                if (mUpdateAdapterHandler != null) {
                    MutableArrayAdapter<?> adapter = (MutableArrayAdapter<?>) getListAdapter();
                    adapter.notifyDataSetChanged();
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout params from the container are not applied to the
        // root.
        return inflater.inflate(R.layout.f_loading_list, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both background checks receive the root view; the SD card check starts only on API level
        // 8 (FROYO) and newer.
        new CheckNewTipsAsyncTask(getActivity(), view).execute();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            new CheckSDCardInstallationAsyncTask(getActivity(), view).execute();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Keeps the saved group order; changing the file name would make restoreList fall back to
        // the initial order.
        mPrefs = getActivity().getSharedPreferences("loading_list_switcher", Context.MODE_PRIVATE);
        final LayoutInflater mInflater = LayoutInflater.from(getActivity());
        final int padding = getActivity().getResources().getDimensionPixelSize(R.dimen.loading_item_padding_left);
        // The adapter holds the GroupItem objects from sInitalGroupsOrder itself, so counters
        // stored in them are also seen through the static array.
        setListAdapter(new MutableArrayAdapter<GroupItem>(getActivity(), android.R.id.text1, restoreList(mPrefs)) {
            private TypedValue mIcon = new TypedValue();

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Inflates a row only when there is no recycled view; every field below is rebound
                // for each position.
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.li_mime_group, parent, false);
                }
                GroupItem item = getItem(position);

                TextView text = (TextView) convertView.findViewById(android.R.id.text1);
                text.setText(item.text);

                // Each badge shows one state count of the group's current Counters.
                setCounter(convertView.findViewById(R.id.counter_completed), item.counter.completedCount);
                setCounter(convertView.findViewById(R.id.counter_in_progress), item.counter.inProgressCount);
                setCounter(convertView.findViewById(R.id.counter_paused), item.counter.pausedCount);
                setCounter(convertView.findViewById(R.id.counter_failed), item.counter.failedCount);
                setCounter(convertView.findViewById(R.id.counter_pending), item.counter.pendingCount);

                text.setCompoundDrawablePadding(padding);
                // resolve the themed icon attribute to a drawable resource id
                getContext().getTheme().resolveAttribute(item.icon, mIcon, false);
                text.setCompoundDrawablesWithIntrinsicBounds(mIcon.data, 0, 0, 0);
                return convertView;
            }

            // Hides a badge whose count is zero, so a group with no items in a state shows no
            // number for it.
            private void setCounter(View view, int count) {
                TextView textView = (TextView) view;
                if (count == 0) {
                    textView.setVisibility(View.GONE);
                } else {
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(String.valueOf(count));
                }
            }
        });

        FastActionsListView list = (FastActionsListView) getListView();
        list.setActionMaxScaleFactor(0.3f);
        list.setActionTextBottomOffset(getResources().getDimensionPixelOffset(R.dimen.groups_fast_action_text_bottom));
        list.setLeftMenuResId(R.menu.fast_actionbar_for_groups_left);
        list.setRightMenuResId(R.menu.fast_actionbar_for_groups_right);
        list.setOnFastActionTriggeredListener(new OnFastActionTriggeredListener() {
            @Override
            public void onFastActionTriggered(final ActionItem action, long itemId) {
                // itemId is used as the adapter position of the swiped row.
                final GroupItem item = (GroupItem) getListAdapter().getItem((int) itemId);
                AlertDialog.Builder dialog = new AlertDialog.Builder(MimeGroupsListFragment.this.getActivity());
                dialog.setInverseBackgroundForced(true);
                dialog.setIcon(R.drawable.ic_launcher);
                dialog.setTitle(R.string.are_you_sure_title);
                // The warning names both the action title and the group's label.
                dialog.setMessage(getString(R.string.fast_action_group_warning, action.title, getString(item.text)));
                dialog.setNegativeButton(android.R.string.cancel, null);
                dialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The action runs only after the user confirms; cancel just closes the
                        // dialog.
                        applyAction(action, item);
                    }
                });
                dialog.show();
            }
        });

        mAccess = new LoadingItemAccess(getActivity());
        // The observer's handler is created on the main thread, so onChange runs there and only
        // forwards a message; the query runs on the worker once onResume has replaced
        // mUpdateCountersHandler.
        mContentObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                if (mAccess != null) {
                    mUpdateCountersHandler.sendEmptyMessage(0);
                }
            }
        };
    }

    /** Applies action to selected group */
    void applyAction(ActionItem action, GroupItem item) {
        // Actions are matched by menu item id from the fast-action menus; any other id does
        // nothing.
        switch (action.id) {
            case R.id.menu_clear:
                ManageItemService.clearByCategory(getActivity(), item.category);
                break;
            case R.id.menu_remove:
                ManageItemService.removeByCategory(getActivity(), item.category);
                break;
            case R.id.menu_resume:
                ManageItemService.resumeByCategory(getActivity(), item.category);
                break;
            case R.id.menu_pause:
                ManageItemService.pauseByCategory(getActivity(), item.category);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing these turns later adapter messages and counter refreshes into no-ops.
        mContentObserver = null;
        mUpdateAdapterHandler = null;
        mAccess = null;
    }

    /**
     * Runs on the worker thread. Copying the fields into locals means a concurrent onDestroy
     * cannot null them partway through. Each group gets a new Counters object from the query, and
     * then a single message asks the main thread to redraw all rows.
     */
    protected void updateConters() {
        LoadingItemAccess itemAccess = mAccess;
        Handler updateAdapterHandler = mUpdateAdapterHandler;
        if (updateAdapterHandler != null && itemAccess != null) {
            MutableArrayAdapter<?> adapter = (MutableArrayAdapter<?>) getListAdapter();
            if (adapter != null) {
                for (int i = 0; i < adapter.getCount(); i++) {
                    GroupItem g = (GroupItem) adapter.getItem(i);
                    g.counter = itemAccess.queryCountersFor(g.category);
                }
                updateAdapterHandler.sendEmptyMessage(0);
            }
        }
    }

    @Override
    public void onResume() {
        // A fresh thread is needed on each resume because onPause quits the previous looper, and a
        // quit looper cannot run again.
        mUpdateCountersThread = new HandlerThread("update counters");
        mUpdateCountersThread.start();
        mUpdateCountersHandler = new Handler(mUpdateCountersThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                updateConters();
            }
        };

        super.onResume();
        // true also delivers changes for URIs below CONTENT_URI.
        getActivity().getContentResolver().registerContentObserver(LoadingItemAccess.CONTENT_URI, true, mContentObserver);
        // Loads counters once on resume without waiting for a change notification.
        mUpdateCountersHandler.sendEmptyMessage(0);
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().getContentResolver().unregisterContentObserver(mContentObserver);

        saveList();
        if (mUpdateCountersHandler != null) {
            // Drops queued counter requests before the worker's looper is quit.
            mUpdateCountersHandler.removeMessages(0);
        }
        if (mUpdateCountersThread != null && mUpdateCountersThread.getLooper() != null) {
            mUpdateCountersThread.getLooper().quit();
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        if (mListener != null) {
            GroupItem item = (GroupItem) getListAdapter().getItem(position);
            mListener.onMimeGroupSelected(item.index);
        }
    }

    public interface OnMimeGroupSelectedListener {
        /** Called when group item at <code>index</code> was clicked */
        public void onMimeGroupSelected(int index);
    }

    public void setOnMimeGroupSelected(OnMimeGroupSelectedListener listener) {
        mListener = listener;
    }

    /**
     * For each list position, stores the shown group's index under a key equal to that position,
     * which is the format restoreList reads. For example, the order [6, 0, 1, ...] writes "0"→6
     * and "1"→0. commit writes synchronously, so the order is stored before pause finishes.
     */
    private void saveList() {
        MutableArrayAdapter<?> adapter = (MutableArrayAdapter<?>) getListAdapter();
        SharedPreferences.Editor edit = mPrefs.edit();
        for (int i = 0; i < adapter.getCount(); i++) {
            GroupItem g = (GroupItem) adapter.getItem(i);
            g.save(edit, i);
        }
        edit.commit();
    }

    /**
     * index is a group index as reported by onMimeGroupSelected, not a list position.
     */
    public static int getCategory(int index) {
        return sInitalGroupsOrder[index].category;
    }

    public static int getMimeName(int index) {
        return sInitalGroupsOrder[index].text;
    }

    /**
     * Resolves the group's icon attribute against the given context's theme and returns the raw
     * drawable resource id.
     */
    public static int getMimeIcon(Context ctx, int index) {
        TypedValue outIcon = new TypedValue();
        ctx.getTheme().resolveAttribute(sInitalGroupsOrder[index].icon, outIcon, false);
        return outIcon.data;
    }

    /**
     * One list entry: a fixed group index, a string resource, an icon attribute, the category, and
     * the latest Counters, which updateConters replaces.
     */
    private static class GroupItem {
        int index;
        int text;
        int icon;
        int category;
        Counters counter;

        public GroupItem(int index, int text, int icon, int category) {
            this.index = index;
            this.text = text;
            this.icon = icon;
            this.category = category;
            this.counter = new Counters();
        }

        /**
         * Returns the shared array element rather than a copy, falling back to the position itself
         * when no value is saved.
         */
        public static GroupItem read(SharedPreferences prefs, int index) {
            return sInitalGroupsOrder[prefs.getInt(String.valueOf(index), index)];
        }

        /**
         * Stores this group's index under the list position key.
         */
        public void save(SharedPreferences.Editor editor, int index) {
            editor.putInt(String.valueOf(index), this.index);
        }
    }
}
