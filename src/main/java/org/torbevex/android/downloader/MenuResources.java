/*
 * Gives eleven names the int values 0x7f0f0000 to 0x7f0f000a, one higher for each line in listed
 * order, as constants that users' classes copy at compile time.
 */
package org.torbevex.android.downloader;

public final class MenuResources {
	public static final int browser_history_menu = 0x7f0f0000;
	public static final int browser_menu = 0x7f0f0001;
	public static final int common_menu = 0x7f0f0002;
	public static final int fast_actionbar_for_groups_left = 0x7f0f0003;
	public static final int fast_actionbar_for_groups_right = 0x7f0f0004;
	public static final int fast_actionbar_left = 0x7f0f0005;
	public static final int fast_actionbar_right = 0x7f0f0006;
	public static final int item_details_fragment_menu = 0x7f0f0007;
	public static final int loading_list_menu = 0x7f0f0008;
	public static final int multiactions = 0x7f0f0009;
	public static final int tips_menu = 0x7f0f000a;
}
