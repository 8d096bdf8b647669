package org.torbevex.android.downloader.fragments;

import android.net.Uri;
import android.view.View;

/**
 * Receives selection changes, and callers pass a null URI to clear the selection.
 */
public interface SelectionListener {
	void onSelectionChanged(View view, Uri newSelection, boolean scrollTo);
}
