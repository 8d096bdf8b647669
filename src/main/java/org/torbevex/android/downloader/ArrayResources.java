/*
 * Declares public static final int constants only. Several come in pairs, a display list and a
 * matching _values list. These are compile-time constants, so Java copies their values into any
 * class that uses them when it is built, and a change here takes effect only after those classes
 * are recompiled.
 */
package org.torbevex.android.downloader;

public final class ArrayResources {

	public static final int user_agents = 2131492880;

	public static final int allowed_connection = 2131492864;

	public static final int part_counts 		= 2131492873;
	public static final int part_counts_values 	= 2131492874;

	public static final int speed_units 		= 2131492876;
	public static final int speed_units_values 	= 2131492877;

	public static final int theme_values 		= 2131492878;

	public static final int connections_counts 			= 2131492869;
	public static final int connections_counts_values 	= 2131492870;

	public static final int allowed_connection_short = 2131492865;

	public static final int allowed_connection_values = 2131492866;

	public static final int file_operations	= 2131492871;

	public static final int rates_list	= 2131492875;

	public static final int bookmarks_menu	= 2131492867;

	public static final int browser_link_menu = 2131492868;

	public static final int themes	= 2131492879;

	// Statuses
	public static final int loading_statuses = 2131492872;

}
