/*
 * Shows the browser history as a list, fed from a loader that queries the history content URI and
 * keeps the adapter's cursor up to date. Each row's icon comes from an ImagePool; when an icon
 * finishes downloading, downloadComplete redraws the list, and that pass finds the icon in the
 * pool. Tapping a row hands its link to the host activity, while a long press opens a remove or
 * refresh menu. handleSnapshotsUpdated also redraws the list. The pool is paused, resumed and
 * destroyed along with the fragment.
 */
package org.torbevex.android.downloader.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicReference;

import org.torbevex.android.commons.downloader.AsyncImageDownloader;
import org.torbevex.android.commons.downloader.ImagePool;
import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.data.WebPageRecord;
import org.torbevex.android.downloader.data.WebPageRecordAccess;
import org.torbevex.android.downloader.services.WebPageRecordService;
import org.torbevex.android.downloader.utils.MyDownloader;

public class BrowserHistoryFragment extends Fragment implements
		LoaderManager.LoaderCallbacks<Cursor>, AsyncImageDownloader.ImageDownloadListener,
		BrowserSnapshotsFragment.SnapshotsUpdatedListener {

	private WebPageRecordAccess mBrowserHistoryAccess;
	private ImagePool mImagePool;
	private CursorAdapter mAdapter;
	private ListView mListView;
	/**
	 * Raw data of the theme's ld_iconBookmarks attribute, used as the drawable resource for rows
	 * that have no loaded icon.
	 */
	private int mDefaultIcon;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// References are not resolved, so outValue.data holds the attribute's value as stored in
		// the theme.
		TypedValue outValue = new TypedValue();
		activity.getTheme().resolveAttribute(R.attr.ld_iconBookmarks, outValue,
				false);
		mDefaultIcon = outValue.data;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setHasOptionsMenu(true);
		mBrowserHistoryAccess = new WebPageRecordAccess(getActivity()
				.getContentResolver());
		// The pool is given a limit of 10 and this fragment as its listener, so finished downloads
		// arrive at downloadComplete.
		mImagePool = new ImagePool(getActivity(), 10, MyDownloader.INSTANCE,
				this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.f_browser_history, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mListView = (ListView) view.findViewById(R.id.list);
		// The adapter starts without a cursor; rows appear once onLoadFinished swaps one in.
		mListView.setAdapter(mAdapter = new CursorAdapter(getActivity(), null,
				false) {
			LayoutInflater mLayoutInflater = LayoutInflater
					.from(getActivity());
			// This one record is passed to readCursor for every row that is bound, instead of
			// creating a new object per row.
			WebPageRecord mBookmark = new WebPageRecord();

			@Override
			public View newView(Context ctx, Cursor cursor, ViewGroup parent) {
				return mLayoutInflater.inflate(R.layout.li_bookmark, parent,false);
			}

			@Override
			public void bindView(View view, Context ctx, Cursor cursor) {
				WebPageRecord bookmark = mBrowserHistoryAccess.readCursor(
						cursor, mBookmark);
				TextView title = (TextView) view.findViewById(R.id.text_title);
				TextView link = (TextView) view.findViewById(R.id.text_link);
				View progress = view.findViewById(R.id.progress);
				ImageView icon = (ImageView) view.findViewById(R.id.image);
				title.setText(bookmark.title);
				link.setText(bookmark.link);
				// A row with no title yet shows the progress view.
				if (bookmark.title == null) {
					progress.setVisibility(View.VISIBLE);
				} else {
					progress.setVisibility(View.GONE);
				}
				// An icon is only looked up once the row has a title; if the pool returns nothing,
				// the default icon is shown until downloadComplete causes a rebind.
				if (bookmark.iconUrl != null && bookmark.title != null) {
					Drawable img = mImagePool.getImage(bookmark.iconUrl);
					if (img != null) {
						icon.setImageDrawable(img);
					} else {
						icon.setImageResource(mDefaultIcon);
					}
				} else {
					icon.setImageResource(mDefaultIcon);
				}
			}
		});
		
		// Loader id 0 leads to onCreateLoader below; the results arrive at onLoadFinished.
		getLoaderManager().initLoader(0, null, this);
		
		mListView
			.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view,
						int position, final long id) {
					final AlertDialog.Builder builder = new AlertDialog.Builder(
							getActivity());
					builder.setInverseBackgroundForced(true);
					builder.setItems(R.array.bookmarks_menu,
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int index) {
									// Menu index 0 removes the record and index 1 refreshes it;
									// any other index does nothing.
									if (index == 0) {
										removeHistoryRecord(id);
									} else if (index == 1) {
										refreshHistoryRecord(id);
									}
								}
							});
					// A null listener means Cancel only dismisses the dialog.
					builder.setNegativeButton(android.R.string.cancel, null);
					builder.create().show();
					return true;
				}
			});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Activity activity = getActivity();
				// Links are only looked up when the host activity implements LinkSelectedListener.
				if (activity instanceof BrowserFragment.LinkSelectedListener) {
					String link = mBrowserHistoryAccess.selectLinkById(WebPageRecordAccess.HISTORY_CONTENT_URI,
							id);
					// A null or empty link for the row's id is ignored.
					if (!TextUtils.isEmpty(link)) {
						((BrowserFragment.LinkSelectedListener) activity)
								.handleLinkSelected(link);
					}
				}
			}
		});
	}

	void removeHistoryRecord(long id) {
		mBrowserHistoryAccess.remove(WebPageRecordAccess.HISTORY_CONTENT_URI, id);
	}

	void refreshHistoryRecord(long id) {
		WebPageRecordService.refresh(WebPageRecordAccess.HISTORY_CONTENT_URI, getActivity(), id);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int type, Bundle args) {
		// Only rows whose invisible column is null are listed, newest first by _id.
		return WebPageRecordAccess.queryLoader(getActivity(), WebPageRecordAccess.HISTORY_CONTENT_URI, "invisible is null", null, "_id desc");
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Drops the adapter's cursor so the loader can close it.
		mAdapter.swapCursor(null);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		mAdapter.swapCursor(cursor);
	}

	@Override
	public void downloadComplete(String url, AtomicReference<Drawable> drawable,
			boolean isSuccessfull) {
		// Rebinding every visible row makes bindView fetch icons from the pool again, including
		// the one that just arrived.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onPause() {
		super.onPause();
		mImagePool.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		mImagePool.onResume();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		mImagePool.onDestroy();
		// The pool is released here, so nothing may use mImagePool after onDestroy.
		mImagePool = null;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

		// The activity title is set only when the fragment becomes visible.
		if (!hidden) {
			getActivity().setTitle(R.string.history_tab_title);
		}
	}

	@Override
	public void handleSnapshotsUpdated() {
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_clear_history) {
			WebPageRecordService.clearHistory(getActivity());
		}
		// Clear history is started, and the super result is still returned, so the item is not
		// reported as consumed here.
		return super.onOptionsItemSelected(item);
	}
}
