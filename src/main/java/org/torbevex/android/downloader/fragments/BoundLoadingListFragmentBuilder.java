package org.torbevex.android.downloader.fragments;

import org.androidannotations.api.builder.FragmentBuilder;

/**
 * Callers receive a BoundLoadingListFragment, typed as LoadingListFragment, carrying this
 * builder's arguments.
 */
public class BoundLoadingListFragmentBuilder
		extends FragmentBuilder<BoundLoadingListFragmentBuilder, LoadingListFragment> {

	/**
	 * Build the instance of {@link org.torbevex.android.downloader.fragments.BoundLoadingListFragment BoundLoadingListFragment}
	 * with the arguments provided to this builder.
	 */
	@Override
	public LoadingListFragment build() {
		BoundLoadingListFragment fragment_ = new BoundLoadingListFragment();
		fragment_.setArguments(this.args);
		return fragment_;
	}
}
