/*
 * Lists bookmarks from the bookmarks content URI in ascending _id order through loader 0 and a
 * CursorAdapter, showing favicons from an ImagePool. onCreate builds the record access and the
 * pool, onViewCreated attaches the adapter, starts the loader and wires the clicks, and
 * onLoadFinished and onLoaderReset swap the cursor in and out. A tap hands the bookmark's link to
 * the activity when it implements BrowserFragment.LinkSelectedListener, and a long press offers
 * remove or refresh. Finished image downloads and snapshot updates only call notifyDataSetChanged,
 * so rows rebind and ask the pool for their images again.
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
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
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

public class BrowserBookmarksFragment extends Fragment 
	implements LoaderManager.LoaderCallbacks<Cursor>, AsyncImageDownloader.ImageDownloadListener,
	BrowserSnapshotsFragment.SnapshotsUpdatedListener {

	private WebPageRecordAccess mBookmarksAccess;
	private CursorAdapter mAdapter;
	private int mBookmarkIcon;
	private ListView mListView;
	private ImagePool mImagePool;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		TypedValue outValue = new TypedValue();
		// With resolveRefs false the raw attribute data is kept, and bindView uses it as a
		// drawable resource id for the default icon.
		activity.getTheme().resolveAttribute(R.attr.ld_iconBookmarks, outValue, false);
		mBookmarkIcon = outValue.data;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		
		mBookmarksAccess = new WebPageRecordAccess(getActivity().getContentResolver());
		
		// The fragment is the pool's listener, so each finished download reaches downloadComplete;
		// onPause, onResume and onDestroy pass the lifecycle on to the pool.
		mImagePool = new ImagePool(getActivity(), 10, MyDownloader.INSTANCE, this);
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
		mListView.setAdapter(mAdapter = new CursorAdapter(getActivity(), null, false) {
			LayoutInflater mLayoutInflater = LayoutInflater.from(getActivity());
			// One record is shared by every bindView call and passed to readCursor with each row.
			WebPageRecord mBookmark = new WebPageRecord();

			@Override
			public View newView(Context ctx, Cursor cursor, ViewGroup parent) {
				return mLayoutInflater.inflate(R.layout.li_bookmark, parent, false);
			}

			@Override
			public void bindView(View view, Context ctx, Cursor cursor) {
				Log.d("BrowserBookmarks", "bindView");
				WebPageRecord bm = mBookmarksAccess.readCursor(cursor, mBookmark);
				TextView title = (TextView) view.findViewById(R.id.text_title);
				TextView link = (TextView) view.findViewById(R.id.text_link);
				final View progress = view.findViewById(R.id.progress);
				ImageView icon = (ImageView) view.findViewById(R.id.image);
				title.setText(bm.title);
				link.setText(bm.link);
				// A null title shows the progress view; any non-null title, even an empty one,
				// hides it.
				if (bm.title == null) {
					progress.setVisibility(View.VISIBLE);
				} else {
					progress.setVisibility(View.GONE);
				}
				
				// The default icon is used unless both iconUrl and title are set; when the pool
				// returns null, it stays until a later rebind.
				if (bm.iconUrl == null || bm.title == null) {
					icon.setImageResource(mBookmarkIcon);
				} else {
					Drawable img = mImagePool.getImage(bm.iconUrl);
					if (img != null) {
						icon.setImageDrawable(img);
					} else {
						icon.setImageResource(mBookmarkIcon);
					}
				}
			}
			
		});
		// Started after the adapter is set, so onLoadFinished always has an adapter to swap the
		// cursor into.
		getLoaderManager().initLoader(0, null, this);
		
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, final long id) {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setInverseBackgroundForced(true);
				builder.setItems(R.array.bookmarks_menu, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which indexes R.array.bookmarks_menu, so its first entry must be remove
						// and its second refresh; other indices do nothing.
						if (which == 0) {
							removeBookmark(id);
						} else if (which == 1) {
							refreshBookmark(id);
						}
					}
				});
				builder.setNegativeButton(android.R.string.cancel, null);
				
				builder.create().show();
				// Returning true consumes the long press, so no item click follows it.
				return true;
			}
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Activity activity = getActivity();
				if (activity instanceof BrowserFragment.LinkSelectedListener) {
					// The link is read again by row id, not from the bound row; a null or empty
					// link is ignored, as is an activity that is not a listener.
					String link = mBookmarksAccess.selectLinkById(WebPageRecordAccess.BOOKMARKS_CONTENT_URI, id);
					if (!TextUtils.isEmpty(link)) {
						((BrowserFragment.LinkSelectedListener) activity).handleLinkSelected(link);
					}
				}
			}
		});
	}
	
	void removeBookmark(long id) {
		mBookmarksAccess.remove(WebPageRecordAccess.BOOKMARKS_CONTENT_URI, id);
	}
	
	void refreshBookmark(long id) {
		WebPageRecordService.refresh(WebPageRecordAccess.BOOKMARKS_CONTENT_URI, getActivity(), id);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return WebPageRecordAccess.queryLoader(getActivity(), WebPageRecordAccess.BOOKMARKS_CONTENT_URI, null, null, "_id asc");
	}
	
	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// swapCursor, unlike changeCursor, leaves closing the old cursor to the loader.
		mAdapter.swapCursor(null);
	}
	
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		mAdapter.swapCursor(cursor);
	}

	@Override
	public void downloadComplete(String url, AtomicReference<Drawable> drawable, boolean isSuccessfull) {
		// The url, drawable and success flag are ignored; the whole list rebinds and reads the
		// pool again.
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
		mImagePool = null;
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		
		// The title is set only when the fragment becomes visible, not when it is hidden.
		if (!hidden) {
			getActivity().setTitle(R.string.menu_bookmarks);
		}
	}

	@Override
	public void handleSnapshotsUpdated() {
		mAdapter.notifyDataSetChanged();
	}
}
