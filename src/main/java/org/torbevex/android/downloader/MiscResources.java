/*
 * Holds three public static int constants for other code to reference by name.
 */
package org.torbevex.android.downloader;

public final class MiscResources
{
	public static final int gtm_analytics=2131099648;
	public static final int links=2131099649;
	public static final int recent_changes=2131099650;
}
