/*
 * Builds and shows the filter-by-status dialog. The list rows come from an array resource and
 * mirror StatusFilter's checked array by position. Each row tap, select-all or deselect-all
 * changes the bean, syncs the list and restarts loader 0, so results update while the dialog is
 * open. show2 backs the bean up before showing; OK persists the selection, and cancel, back or an
 * outside touch restore the backup.
 */
package org.torbevex.android.downloader.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.LoaderManager;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.torbevex.android.compat.DialogCompat;
import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.data.StatusFilter;

public class StatusFilterDialogs {
	private static View createFilterView(Context context, LoaderManager loaderManager,
			LoaderCallbacks callback, StatusFilter bean) {
		LayoutInflater i = LayoutInflater.from(context);
		View v = i.inflate(R.layout.d_status_filter, null);
		
		ListView listView = (ListView) v.findViewById(android.R.id.list);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(context,
				R.array.loading_statuses, android.R.layout.simple_list_item_multiple_choice);
		listView.setAdapter(adapter);
		// Multiple-choice mode must be set before applyChecked, because ListView ignores
		// setItemChecked when no choice mode is set.
		listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
		listView.setOnItemClickListener(new FilterItemClickListener(bean, listView, loaderManager, callback));
		applyChecked(listView, bean.getChecked());

		v.findViewById(R.id.menu_select_all).setOnClickListener(
				new SelectAllClickListener(listView, loaderManager, callback, bean));
		v.findViewById(R.id.menu_deselect_all).setOnClickListener(
				new DeselectAllClickListener(listView, loaderManager, callback, bean));
		return v;
	}

	protected static void deselectAll(ListView listView, LoaderManager loaderManager,
			LoaderCallbacks callback, StatusFilter bean) {
		bean.uncheckAll();
		applyChecked(listView, bean.getChecked());
		loaderManager.restartLoader(0, null, callback);
	}

	protected static void selectAll(ListView listView, LoaderManager loaderManager,
			LoaderCallbacks callback, StatusFilter bean) {
		bean.checkAll();
		applyChecked(listView, bean.getChecked());
		loaderManager.restartLoader(0, null, callback);
	}

	/**
	 * Index i of the array is list position i, so the array must not be longer than the number of
	 * status rows.
	 */
	private static void applyChecked(ListView listView, boolean[] checked) {
		for (int i = 0; i < checked.length; i++)
			listView.setItemChecked(i, checked[i]);
	}

	public static void show2(Context context, LoaderManager loaderManager,
			LoaderCallbacks callback, StatusFilter bean) {
		DialogCompat builder = DialogCompat.create(context);
		builder.setTitle(R.string.menu_filter_by_status);
		builder.setView(createFilterView(context, loaderManager, callback, bean));
		FilterCancelListener cancelListener = new FilterCancelListener(bean, loaderManager, callback);
		builder.setNegativeButton(android.R.string.cancel, cancelListener);
		builder.setPositiveButton(android.R.string.ok, new FilterOkListener(bean, loaderManager, callback));
		// The backup is taken before the dialog appears because row clicks change the bean
		// directly, and cancel needs the state from when the dialog opened.
		bean.backup();
		Dialog dialog = builder.build();
		// Back or a touch outside reverts like the cancel button.
		dialog.setOnCancelListener(cancelListener);
		dialog.show();
	}
}
