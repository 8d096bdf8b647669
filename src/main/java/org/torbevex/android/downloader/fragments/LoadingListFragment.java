/*
 * Shows downloads from a cursor loader, filtered by status, and turns taps, long presses, fast row
 * actions and menu items into selections or ManageItemService calls. Item operations pass through
 * ConfirmOperationDialog, and removal without storage permission parks the ids in selectedIds
 * until onRequestPermissionsResult. Long press or select-all puts the list into multiple choice
 * inside a support action mode, whose callback restores the previous choice mode. Early requests
 * (select all before attachment, scroll to end) wait as flags for onLoadFinished. A NetworkMonitor
 * living from onStart to onStop refreshes rows and the low-battery warning.
 */
package org.torbevex.android.downloader.fragments;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.InstanceState;
import org.torbevex.android.commons.util.StoragePermissions;
import org.torbevex.android.commons.views.list.fastactions.FastAction;
import org.torbevex.android.commons.views.list.fastactions.FastActionsListView;
import org.torbevex.android.commons.views.list.fastactions.FrameCallback;
import org.torbevex.android.commons.views.mutablelist.DragModeListener;
import org.torbevex.android.compat.ListChoiceActionMode;
import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.activities.LoadingListActivity;
import org.torbevex.android.downloader.activities.PresenterHolder;
import org.torbevex.android.downloader.adapters.DownloadsCursorAdapter;
import org.torbevex.android.downloader.core.NetworkMonitor;
import org.torbevex.android.downloader.core.SortOrder;
import org.torbevex.android.downloader.data.LoadDataAccess;
import org.torbevex.android.downloader.data.StatusFilter;
import org.torbevex.android.downloader.dialog.ConfirmOperationDialog;
import org.torbevex.android.downloader.dialog.StatusFilterDialogs;
import org.torbevex.android.downloader.services.ManageItemService;
import org.torbevex.android.downloader.settings.DownloadSettings;
import org.torbevex.android.downloader.tasks.InstalledOnSdcardWarningTask;
import org.torbevex.android.downloader.tasks.ItemLoadTask;
import org.torbevex.android.downloader.views.FadingView;

@EFragment
public class LoadingListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor>,
		FrameCallback {

	/**
	 * Only ever DESC in this code. It is given to the loader and the adapter, and it decides
	 * whether scheduleScrollToEnd does anything.
	 */
	private SortOrder sortOrder = SortOrder.DESC;
	/**
	 * Holds the choice mode that was in effect before action mode switched the list to multiple
	 * choice. onDestroyActionMode restores it.
	 */
	int savedChoiceMode;

	private int statusFilter;
	/**
	 * Decides which statuses are shown. onCreate restores it from the bundle or sets it from a
	 * notification intent, onSaveInstanceState saves it, and the filter dialog edits it.
	 */
	private StatusFilter itemFilter;
	/**
	 * Obtained from the hosting PresenterHolder and passed to each confirmation dialog and to the
	 * sdcard warning task.
	 */
	private com.pro.license.LicenseManager dialogManager;
	/**
	 * Non-null only between onStart and onStop.
	 */
	private NetworkMonitor refreshTask;

	/**
	 * While action mode is up, the activity's add button is hidden and the multi-action menu is
	 * shown. Destroying the mode clears the checks, restores the saved choice mode, shows the
	 * button again and drops actionMode, so closeActionMode then returns false.
	 */
	ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
		@Override public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			setProgressVisible(false);
			getActivity().getMenuInflater().inflate(R.menu.multiactions, menu);
			return true;
		}

		@Override public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			return true;
		}

		@Override public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			onMultiActionSelected(item.getItemId());
			return true;
		}

		@Override public void onDestroyActionMode(ActionMode mode) {
			getListView().clearChoices();
			getListView().setChoiceMode(savedChoiceMode);
			setProgressVisible(true);
			actionMode = null;
		}
	};

	//TODO fallback for pre-honeycomb devices
	ActionMode                 actionMode;
	/**
	 * Set when startActionMode is called before the fragment is added, and consumed in
	 * onLoadFinished.
	 */
	private boolean selectAllPending;
	DownloadsCursorAdapter     adapter;
	SelectionListener      selectionListener;

	private        Uri         selectedUri;
	private boolean     scrollToEndPending;
	/**
	 * Holds the ids that wait for storage permission before removal. They are saved and restored
	 * across recreation.
	 */
	@InstanceState long[] selectedIds;

	private FadingView lowBatteryWarning;
	private FadingView statusFilterWarning;
	/**
	 * False while the side menu covers the list; the list then takes no taps or long presses.
	 */
	private boolean listActive = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// The hosting activity must implement PresenterHolder, or this cast throws.
		dialogManager = ((PresenterHolder) getActivity()).getPresenter();

		itemFilter = new StatusFilter(getActivity());
		// read filter state either from intent or from state
		if (savedInstanceState == null) {
			Intent intent = getActivity().getIntent();
			boolean comingFromNotification = intent != null &&
					"ld.list.ACTION_FILTER_BY_NOTIFICATION".equals(intent.getAction());
			// A notification launch resets the filter to the one status chosen by notification_id.
			// An absent id (-1) or any other value checks all statuses instead.
			if (comingFromNotification) {
				itemFilter.uncheckAll();
				switch (intent.getIntExtra("notification_id", -1)) {
					//TODO move magic numbers to resources
					case 6:
						itemFilter.setChecked(2, true);
						break;
					case 7:
						itemFilter.setChecked(4, true);
						break;
					case 8:
						itemFilter.setChecked(3, true);
						break;
					case 9:
						itemFilter.setChecked(4, true);
						break;
					default:
						itemFilter.checkAll();
						break;
				}
			} else {
				itemFilter.restoreState(savedInstanceState);
			}
		} else {
			itemFilter.restoreState(savedInstanceState);
		}
	}

	@Override public View onCreateView(LayoutInflater inflater,
	                                   ViewGroup container,
	                                   Bundle savedInstanceState) {
		// The view is inflated with no parent, so the container's layout params are not applied to
		// its root.
		return inflater.inflate(R.layout.f_loading_list, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The sdcard warning task runs only on API 8 and later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
			new InstalledOnSdcardWarningTask(getActivity(), view, dialogManager).execute();
		statusFilterWarning = new FadingView(view.findViewById(R.id.status_filter_warning));
		statusFilterWarning.setClickListener(v -> showFilterDialog());
		lowBatteryWarning = new FadingView(view.findViewById(R.id.low_battery_warning));
		// Tapping the low-battery warning turns off the suspend-on-low-battery setting.
		lowBatteryWarning.setClickListener(v -> DownloadSettings.setSuspendOnLowBattery(getActivity(), false));

		((LoadingListActivity) getActivity()).attachScrollListener(getListView());
		// Applies a listActive value that was set before the view existed.
		getListView().setEnabled(listActive);
	}

	@Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.loading_list_menu, menu);
	}

	@Override public boolean onOptionsItemSelected(MenuItem item) {
		// The status filter item still falls through to super, because result stays false for it.
		boolean result = false;
		if (item.getItemId() == R.id.menu_select_all) {
			startActionMode();
			result = true;
		} else if (item.getItemId() == R.id.menu_filter_by_status)
			showFilterDialog();
		return result || super.onOptionsItemSelected(item);
	}

	protected void showFilterDialog() {
		StatusFilterDialogs.show2(getActivity(), getLoaderManager(), this, itemFilter);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Loader id 0 is the only loader this fragment starts, and this fragment receives its
		// callbacks.
		getLoaderManager().initLoader(0, null, this);
		adapter = new DownloadsCursorAdapter(getActivity());
		adapter.setSortOrder(sortOrder);
		setListAdapter(adapter);
		// The initial selection comes from the saved bundle, or else from the launching intent's
		// data URI. It is reported with no row view and no scrolling.
		if (selectionListener != null) {
			if (savedInstanceState != null) {
				selectedUri = savedInstanceState.getParcelable("selectedUri");
			}
			if (selectedUri == null) //if there was no saved selection in bundle
				selectedUri = getActivity().getIntent().getData();
			selectionListener.onSelectionChanged(null, selectedUri, false);
		}
		FastActionsListView view = (FastActionsListView) getListView();
		getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				actionMode =
						((AppCompatActivity) getActivity()).getDelegate().startSupportActionMode(actionModeCallback);
				// Saved so that onDestroyActionMode can restore it. The pressed row becomes the
				// only checked row, and the single-item selection is cleared, which requires
				// selectionListener to be set.
				savedChoiceMode = getListView().getChoiceMode();
				getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
				getListView().clearChoices();
				getListView().setItemChecked(position, true);
				selectionListener.onSelectionChanged(null, null, false);
				return true;
			}
		});
		view.setOnFastActionTriggeredListener(this);
		view.setLeftMenuResId(R.menu.fast_actionbar_left);
		view.setRightMenuResId(R.menu.fast_actionbar_right);
		((FastActionsListView) getListView()).setOnFastActionTriggeredListener(this);
		view.setDragModeChangedListener(new DragModeListener() {
			@Override
			public void onDragModeChanged(int mode) {
				// Only drag mode 0 shows the activity's add button, and any other mode hides it.
				setProgressVisible(mode == 0);

			}
		});
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// While multiple choice is active, taps check rows and don't change the single selection.
		if (getListView().getChoiceMode() != ListView.CHOICE_MODE_MULTIPLE) {
			selectItem(v, id, position, true);
		}
	}

	protected void selectItem(View v, long id, int position, boolean scrollToSelected) {
		if (selectionListener != null) {
			// An empty list clears the selection instead of building a URI from the id.
			if (getListView().getCount() == 0) {
				selectedUri = null;
				selectionListener.onSelectionChanged(v, null, false);
			} else {
				selectedUri = LoadDataAccess.uriForId(id);
				selectionListener.onSelectionChanged(v, selectedUri, scrollToSelected);
			}
		}
	}

	public void setSelectionListener(SelectionListener selectionListener) {
		this.selectionListener = selectionListener;
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// statusFilter and itemFilter are read here, when the loader is created.
		return LoadDataAccess.createListLoader(getActivity(), sortOrder, statusFilter, itemFilter);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, final Cursor cursor) {
		adapter.swapCursor(cursor);
		// Carries out scheduleScrollToEnd once data arrives. For example, with 10 rows the list
		// selects position 9, and then the flag is cleared.
		if (scrollToEndPending) {
			getListView().setSelection(adapter.getCount() - 1);
			scrollToEndPending = false;
		}

		// The filter warning is visible whenever any status is unchecked.
		if (itemFilter.isAllChecked())
			statusFilterWarning.setVisibilityAnimated(View.GONE);
		else
			statusFilterWarning.setVisibilityAnimated(View.VISIBLE);

		// The deferred select-all runs here so that it checks the rows that have just loaded.
		if (selectAllPending) {
			startActionMode();
			selectAllPending = false;
		}

	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Releases the cursor so the adapter stops using data the loader is discarding.
		adapter.swapCursor(null);
	}

	@Override
	public void onStart() {
		super.onStart();
		// A new monitor is made on each start. On a state change it redraws the rows and shows the
		// low-battery warning when isSecondSettingEnabled is true.
		refreshTask = new NetworkMonitor(getActivity(), true, true) {
			@Override
			protected void onStateChanged() {
				adapter.notifyDataSetChanged();
				setLowBatteryWarningVisible(isSecondSettingEnabled());
			}
		};
		adapter.setReorderListener(refreshTask);
	}

	private void setLowBatteryWarningVisible(boolean visible) {
		if (visible) lowBatteryWarning.setVisibilityAnimated(View.VISIBLE);
		else lowBatteryWarning.setVisibilityAnimated(View.GONE);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Stops the monitor, and onStart creates a new one.
		if (refreshTask != null) refreshTask.stop();
		refreshTask = null;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("selectedUri", selectedUri);
		itemFilter.saveState(outState);
	}

	public void scheduleScrollToEnd() {
		// Only ascending order sets the flag. Under any other order the call has no effect.
		if (sortOrder == SortOrder.ASC) scrollToEndPending = true;
	}

	public void setStatusFilter(int statusFilter) {
		this.statusFilter = statusFilter;
	}

	/**
	 * May be called before the view exists; the value is then applied in onViewCreated.
	 */
	public void setListActive(boolean listActive) {
		this.listActive = listActive;
		if (getView() != null)
			getListView().setEnabled(listActive);
	}

	/**
	 * Runs the fast action chosen on a single row. Open starts an ItemLoadTask at once, and each
	 * other action first passes a ConfirmOperationDialog with its own preference name.
	 */
	@Override public void onFrame(FastAction fastAction, final long id) {
		switch (fastAction.id) {
			case R.id.menu_open: {
				new ItemLoadTask(getActivity()).execute(id);
			}
			break;
			case R.id.menu_clear:
				new ConfirmOperationDialog()
						.setTitleResId(R.string.menu_clear)
						.setPrefName("confirm.fastClear")
						.setOperation(new Runnable() {
							@Override public void run() {
								ManageItemService.startRemoveSavingFile(getActivity(), id);
							}
						}).confirmAndRun(getActivity(), dialogManager);
				break;
			case R.id.menu_remove:
				new ConfirmOperationDialog()
						.setTitleResId(R.string.menu_remove)
						.setPrefName("confirm.fastRemove")
						.setOperation(new Runnable() {
							@Override
							public void run() {
								if (StoragePermissions.hasStoragePermissions(getActivity()))
									ManageItemService.startRemove(getActivity(), id);
								else {
									// Without storage permission, the single id is stored as a
									// one-element array so that onRequestPermissionsResult can
									// remove it after the grant.
									selectedIds = new long[]{id};
									requestPermissions(StoragePermissions.STORAGE_PERMISSIONS,
											REQUEST_STORAGE_PERMISSION);
								}
							}
						})
						.confirmAndRun(getActivity(), dialogManager);
				break;
			case R.id.menu_pause: {
				new ConfirmOperationDialog()
						.setTitleResId(R.string.menu_pause)
						.setPrefName("confirm.fastPause")
						.setOperation(new Runnable() {
							@Override public void run() {
								ManageItemService.startPause(getActivity(), id);
							}
						})
						.confirmAndRun(getActivity(), dialogManager);
			}
			break;
			case R.id.menu_resume:
				new ConfirmOperationDialog()
						.setTitleResId(R.string.menu_resume)
						.setPrefName("confirm.fastResume")
						.setOperation(new Runnable() {
							@Override public void run() {
								ManageItemService.startResume(getActivity(), id);
							}
						}).confirmAndRun(getActivity(), dialogManager);
				break;
		}
	}

	/**
	 * The request code used by both remove paths.
	 */
	private static final int REQUEST_STORAGE_PERMISSION = 11;

	protected void onMultiActionSelected(int action_id) {
		// Does nothing once the view is gone.
		if (getView() != null) {
			// The checked ids are read when the menu item is chosen, so the confirmed operation
			// acts on the ids checked at that moment.
			final long[] checkedIds = ListChoiceActionMode.readCheckedItemIds(getListView());
			switch (action_id) {
				case R.id.menu_resume:
					new ConfirmOperationDialog()
							.setTitleResId(R.string.menu_resume)
							.setPrefName("confirm.selectResume")
							.setOperation(new Runnable() {
								@Override public void run() {
									ManageItemService.startResumeMultiple(getActivity(), checkedIds);
								}
							}).confirmAndRun(getActivity(), dialogManager);
					break;
				case R.id.menu_pause:
					new ConfirmOperationDialog()
							.setTitleResId(R.string.menu_pause)
							.setPrefName("confirm.selectPause")
							.setOperation(new Runnable() {
								@Override
								public void run() {
									ManageItemService.startPauseMultiple(getActivity(), checkedIds);
								}
							}).confirmAndRun(getActivity(), dialogManager);
					break;
				case R.id.menu_clear:
					new ConfirmOperationDialog()
							.setTitleResId(R.string.menu_clear)
							.setPrefName("confirm.selectClear")
							.setOperation(new Runnable() {
								@Override
								public void run() {
									ManageItemService.startClearMultiple(getActivity(), checkedIds);
								}
							})
							.confirmAndRun(getActivity(), dialogManager);
					break;
				case R.id.menu_remove:
					new ConfirmOperationDialog()
							.setTitleResId(R.string.menu_remove)
							.setPrefName("confirm.selectRemove")
							.setOperation(new Runnable() {
								@Override
								public void run() {
									if (StoragePermissions.hasStoragePermissions(getActivity()))
										ManageItemService.startRemoveMultiple(getActivity(), checkedIds);
									else {
										// Kept for onRequestPermissionsResult, as in the
										// single-row remove.
										selectedIds = checkedIds;
										requestPermissions(StoragePermissions.STORAGE_PERMISSIONS,
												REQUEST_STORAGE_PERMISSION);
                                    }
								}
							})
							.confirmAndRun(getActivity(), dialogManager);
					break;
				case R.id.menu_select_all:
					selectAll();
					break;
				case R.id.menu_invert_selection:
					invertSelection();
					break;
				case R.id.menu_deselect_all:
					clearSelection();
					break;
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
	                                       @NonNull int[] grantResults) {
		// Removes the parked ids only when the fragment is still attached and permission is now
		// held. After a denial nothing is removed and selectedIds stays as it was.
		if (getActivity() != null && selectedIds != null && StoragePermissions.hasStoragePermissions(getActivity()))
			ManageItemService.startRemoveMultiple(getActivity(), selectedIds);
	}

	private void invertSelection() {
		ListView l = getListView();
		int count = l.getCount();
		// Flips each row. For example, with rows 0 and 2 of 3 checked, only row 1 ends up checked.
		for (int i = 0; i < count; i++) {
			boolean checked = l.isItemChecked(i);
			l.setItemChecked(i, !checked);
		}
	}

	private void clearSelection() {
		ListView l = getListView();
		int count = l.getCount();
		for (int i = 0; i < count; i++) {
			l.setItemChecked(i, false);
		}
	}

	public void startActionMode() {
		// Before the fragment is added there is no list to check, so the request waits for
		// onLoadFinished.
		if (!isAdded())
			selectAllPending = true;
		else {
			// The choice mode is saved before it is changed, so ending action mode can restore it.
			// selectionListener must be set at this point.
			savedChoiceMode = getListView().getChoiceMode();
			actionMode = ((AppCompatActivity) getActivity()).getDelegate().startSupportActionMode(actionModeCallback);
			getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			selectAll();
			selectionListener.onSelectionChanged(null, null, false);
		}
	}

	/**
	 * Returns whether action mode was open. Calling finish triggers onDestroyActionMode, which
	 * clears actionMode.
	 */
	public boolean closeActionMode() {
		if (actionMode != null) {
			actionMode.finish();
			return true;
		}
		return false;
	}

	/**
	 * Shows or hides the activity's add button. The hosting activity must be a
	 * LoadingListActivity.
	 */
	private void setProgressVisible(boolean visible) {
		((LoadingListActivity) getActivity()).setAddButtonVisible(visible);
	}

	private void selectAll() {
		ListView l = getListView();
		int count = l.getCount();
		for (int i = 0; i < count; i++) {
			l.setItemChecked(i, true);
		}
	}

}
