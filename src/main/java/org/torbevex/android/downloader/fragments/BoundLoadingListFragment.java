/*
 * Adds view-change notification and selection persistence around LoadingListFragment. During
 * onCreate it installs its own OnViewChangedNotifier and restores selectedIds before the base
 * class runs. onCreateView keeps the root view so findViewById can search it until onDestroyView,
 * and onViewCreated then notifies the registered listeners. selectedIds is written under one
 * bundle key on save and read back under that same key.
 */
package org.torbevex.android.downloader.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BoundLoadingListFragment extends LoadingListFragment implements HasViews {

	private View rootView;
	private final OnViewChangedNotifier viewDelegate = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The notifier is swapped in only for the span of onCreate, and the previous one is put
		// back afterwards, so registrations made during creation go to this fragment's
		// viewDelegate.
		OnViewChangedNotifier previousDelegate = OnViewChangedNotifier.replaceNotifier(viewDelegate);

		// Runs before super.onCreate so that selectedIds already holds the saved value when the
		// base class creates itself.
		restoreState(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousDelegate);
	}

	@Override
	public View findViewById(int id) {
		// Returns null before onCreateView has run and after onDestroyView has cleared the root.
		return this.rootView == null ? null : this.rootView.findViewById(id);
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                                   Bundle savedInstanceState) {
		this.rootView = super.onCreateView(inflater, container, savedInstanceState);
		return rootView;

	}

	@Override public void onDestroyView() {
		this.rootView = null;
		super.onDestroyView();

	}

	private void restoreState(Bundle savedInstanceState) {
		restoreSelectedIds(savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Fires after the base setup, so listeners see a fully built view.
		this.viewDelegate.notifyViewChanged(this);
	}

	public static BoundLoadingListFragmentBuilder builder() {
		return new BoundLoadingListFragmentBuilder();
	}

	@Override public void onSaveInstanceState(Bundle state) {
		super.onSaveInstanceState(state);
		state.putLongArray("mSelectedIdsForRemove", this.selectedIds);
	}

	/**
	 * With no saved state, as on first creation, selectedIds keeps its current value.
	 */
	private void restoreSelectedIds(Bundle state) {
		if (state != null)
			this.selectedIds = state.getLongArray("mSelectedIdsForRemove");
	}
}
