/*
 * Subclass of BrowserSnapshotsFragment that reads snapshotHeight from resources and puts the
 * threading into effect. saveBitmap and loadSnapshot run the base methods on BackgroundExecutor,
 * while clearEntry and putInCache post them through a Handler. Each runnable logs a
 * RuntimeException instead of throwing it. Instances come from builder().build(), which attaches
 * an empty arguments Bundle.
 */
package org.torbevex.android.downloader.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.googlecode.androidannotations.api.BackgroundExecutor;

import org.torbevex.android.downloader.R;

public final class BrowserSnapshotsFragment_ extends BrowserSnapshotsFragment {

	private View contentView_;

	/**
	 * Created with the fragment, so posted runnables run on the looper of the thread that
	 * constructed it.
	 */
	private Handler handler_ = new Handler();

	private void init_(Bundle savedInstanceState) {
		snapshotHeight = getActivity().getResources().getDimensionPixelSize(
				R.dimen.browser_snapshot_height);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// snapshotHeight must be set before the base onCreate runs and before any storeSnapshot
		// call.
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
	}

	private void afterSetContentView_() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The base Fragment returns null here, so findViewById returns null as well.
		this.contentView_ = super.onCreateView(inflater, container,
				savedInstanceState);
		return this.contentView_;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		afterSetContentView_();
	}

	public View findViewById(int id) {
		if (this.contentView_ == null) {
			return null;
		}
		return this.contentView_.findViewById(id);
	}

	public static FragmentBuilder_ builder() {
		return new FragmentBuilder_();
	}

	@Override
	public void clearEntry(final String link) {
		handler_.post(new Runnable() {

			@Override
			public void run() {
				try {
					// Calls the base method directly; going through the override would just post
					// again without end.
					BrowserSnapshotsFragment_.super.clearEntry(link);
				} catch (RuntimeException e) {
					Log.e("BrowserSnapshotsFragment_",
							"A runtime exception was thrown while executing code in a runnable",
							e);
				}
			}

		});
	}

	@Override
	public void putInCache(final String link, final Bitmap b) {
		handler_.post(new Runnable() {

			@Override
			public void run() {
				try {
					BrowserSnapshotsFragment_.super.putInCache(link, b);
				} catch (RuntimeException e) {
					Log.e("BrowserSnapshotsFragment_",
							"A runtime exception was thrown while executing code in a runnable",
							e);
				}
			}

		});
	}

	@Override
	public void saveBitmap(final String link, final Bitmap b) {
		// saveBitmap then calls clearEntry, which brings the work back through handler_.
		BackgroundExecutor.execute(new Runnable() {

			@Override
			public void run() {
				try {
					BrowserSnapshotsFragment_.super.saveBitmap(link, b);
				} catch (RuntimeException e) {
					Log.e("BrowserSnapshotsFragment_",
							"A runtime exception was thrown while executing code in a runnable",
							e);
				}
			}

		});
	}

	@Override
	public void loadSnapshot(final String link) {
		BackgroundExecutor.execute(new Runnable() {

			@Override
			public void run() {
				try {
					BrowserSnapshotsFragment_.super.loadSnapshot(link);
				} catch (RuntimeException e) {
					Log.e("BrowserSnapshotsFragment_",
							"A runtime exception was thrown while executing code in a runnable",
							e);
				}
			}

		});
	}

	public static class FragmentBuilder_ {

		private Bundle args_;

		private FragmentBuilder_() {
			args_ = new Bundle();
		}

		public BrowserSnapshotsFragment build() {
			BrowserSnapshotsFragment_ fragment_ = new BrowserSnapshotsFragment_();
			// No arguments are ever added, so the Bundle stays empty.
			fragment_.setArguments(args_);
			return fragment_;
		}
	}
}
