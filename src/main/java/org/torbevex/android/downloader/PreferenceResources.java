/*
 * Holds three public static int constants, grouped together, for other code to reference by name.
 */
package org.torbevex.android.downloader;

public final class PreferenceResources
{
	public static final int advanced_preferences=2131034112;
	public static final int analytics=2131034113;
	public static final int basic_preferences=2131034114;
}
