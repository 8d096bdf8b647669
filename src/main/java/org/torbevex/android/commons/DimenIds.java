/*
 * Groups eight int constants as public static final fields of one final class with no methods.
 * Because they are compile-time constants, Java copies their values into any class that references
 * them.
 */
package org.torbevex.android.commons;

public final class DimenIds
{
	public static final int fast_action_active_zone = 2131296372;
	public static final int fast_action_hint_bottom_offset = 2131296373;
	public static final int fast_action_hint_textsize = 2131296374;
	public static final int fast_action_min_width = 2131296375;
	public static final int fast_action_notriger_y_scroll = 2131296376;
	public static final int fast_action_trigger_x_scroll = 2131296377;
	public static final int mutable_right_zone_width = 2131296391;
	public static final int scroll_edge = 2131296395;
}
