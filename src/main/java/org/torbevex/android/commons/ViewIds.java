/*
 * Holds int ids that BrowserFragment passes to findViewById to find its WebView and its progress
 * bar.
 */
package org.torbevex.android.commons;

public final class ViewIds
{
	public static final int progress = 2131624161;
	public static final int web = 2131624160;
	public static final int RelativeLayout1 = 2131624019;
	public static final int content = 2131624238;
}
