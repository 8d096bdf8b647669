/*
 * Opens a tapped bookmark: the row id supplied by the cursor adapter is looked up among
 * BookmarkStore's bookmarks, and the URL is handed to the activity's StringCallback.openUrl.
 */
package org.torbevex.android.downloader.fragments;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import org.torbevex.android.downloader.data.BookmarkStore;

class BookmarkItemClickListener implements AdapterView.OnItemClickListener {
  final BookmarksFragment fragment;
  
  BookmarkItemClickListener(BookmarksFragment fragment) {
    this.fragment = fragment;
  }
  
  @Override
  public void onItemClick(AdapterView<?> parent, View view,
      int position, long id) {
    FragmentActivity activity = this.fragment.getActivity();
    // A null activity, or one without StringCallback, ignores taps; a null or empty URL is ignored
    // too.
    if(!(activity instanceof StringCallback)) {
      return;
    }
    String url = this.fragment.store.getUrl(
        BookmarkStore.BOOKMARKS_URI, id);
    if(!TextUtils.isEmpty(url)) {
      ((StringCallback)activity).openUrl(url);
    }
  }
}
