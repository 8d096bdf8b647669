/*
 * Builds and shows a multi-choice dialog that edits a StatusFilter inside a transaction,
 * restarting loader 0 with the given callbacks after every change. show opens the transaction,
 * builds the list through createView, then ends the transaction with applyTransaction on OK or
 * cancelTransaction on Cancel or on cancelling the dialog. While the dialog is open, an item tap,
 * select all and deselect all each update the filter first, then copy the filter's boolean array
 * back into the list checks where needed, then restart the loader.
 */
package org.torbevex.android.downloader.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.LoaderManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.torbevex.android.compat.AlertDialogBuilderCompat;
import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.data.StatusFilter;

public class SetupStatusFilterDialog {
	private static View createView(Context context,
			final LoaderManager loaderManager,
			final LoaderManager.LoaderCallbacks<?> loaderCallbacks, 
			final StatusFilter statusFilter) {
		// No parent is passed because the builder attaches this view to the dialog later.
		View result = LayoutInflater.from(context).inflate(R.layout.d_status_filter, null);
		final ListView list = (ListView) result.findViewById(android.R.id.list);
		// Row position i is passed to the filter as a status index, and syncSelectionState writes
		// array index i to row i, so this resource must list statuses in the filter's multichoice
		// order.
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(context, 
				R.array.loading_statuses, android.R.layout.simple_list_item_multiple_choice);
		list.setAdapter(adapter);
		list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// In CHOICE_MODE_MULTIPLE the ListView toggles the row before calling this
				// listener, so isItemChecked already returns the new state.
				statusFilter.handleChoiceChanged(position, list.isItemChecked(position));
				loaderManager.restartLoader(0, null, loaderCallbacks);
			}
		});
		
		// Must run after setChoiceMode, because setItemChecked has no effect while the choice mode
		// is none.
		syncSelectionState(list, statusFilter.getMultichoiceArray());
		
		result.findViewById(R.id.menu_select_all).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						selectAll(list, loaderManager, loaderCallbacks, statusFilter);
					}
				});
		result.findViewById(R.id.menu_deselect_all).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						deselectAll(list, loaderManager, loaderCallbacks, statusFilter);
					}
				});
		
		return result;
	}

	protected static void deselectAll(ListView list,
			LoaderManager loaderManager,
			LoaderManager.LoaderCallbacks<?> loaderCallbacks, StatusFilter statusFilter) {
		// The filter changes first so that the array read by syncSelectionState already holds the
		// new choices.
		statusFilter.deselectAll();
		syncSelectionState(list, statusFilter.getMultichoiceArray());
		loaderManager.restartLoader(0, null, loaderCallbacks);
	}

	protected static void selectAll(ListView list, 
			LoaderManager loaderManager,
			LoaderManager.LoaderCallbacks<?> loaderCallbacks, StatusFilter statusFilter) {
		statusFilter.selectAll();
		syncSelectionState(list, statusFilter.getMultichoiceArray());
		loaderManager.restartLoader(0, null, loaderCallbacks);
	}

	/**
	 * Rows beyond the array's length keep whatever check they already had.
	 */
	private static void syncSelectionState(ListView list, boolean[] multichoiceArray) {
		for (int i=0; i<multichoiceArray.length; i++) {
			list.setItemChecked(i, multichoiceArray[i]);
		}
	}

	public static void show(Context context,
			final LoaderManager loaderManager, 
			final LoaderManager.LoaderCallbacks<?> loaderCallbacks,
			final StatusFilter statusFilter) {
		AlertDialogBuilderCompat builder = AlertDialogBuilderCompat.newInstance(context);
		builder.setTitle(R.string.menu_filter_by_status);
		builder.setView(createView(context, loaderManager, loaderCallbacks, statusFilter));
		builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Restarting again after the rollback is needed because item taps already
				// restarted the loader while the transaction was open.
				statusFilter.cancelTransaction();
				loaderManager.restartLoader(0, null, loaderCallbacks);
			}
		});
		
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				statusFilter.applyTransaction();
				loaderManager.restartLoader(0, null, loaderCallbacks);
			}
		});
		
		// Opens the transaction before the dialog appears. Each button, or cancelling the dialog,
		// then ends it with apply or cancel.
		statusFilter.startTransaction();
		
		Dialog dialog = builder.create();
		// Back press or touching outside calls cancel, not the negative button, so without this
		// listener the transaction would stay open.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				statusFilter.cancelTransaction();
				loaderManager.restartLoader(0, null, loaderCallbacks);
			}
		});
		dialog.show();
	}

}
