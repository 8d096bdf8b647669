/*
 * Selection modes that EditTextFocusListener hands to CleanableEditText.selectByMode.
 */
package org.torbevex.android.downloader.views;

public enum LinkRespectMode {
	NONE,
	RESPECT_HREF,
	RESPECT_EXT
}
