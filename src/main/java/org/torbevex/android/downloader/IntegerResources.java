/*
 * Declares seven named int constants with no logic. Their values are not in name order:
 * abc_max_action_buttons is 0x7f0b0000, while the two entries above it hold 0x7f0b0002 and
 * 0x7f0b0003.
 */
package org.torbevex.android.downloader;

public final class IntegerResources {
	public final static int abc_config_activityDefaultDur = 0x7f0b0002;
	public final static int abc_config_activityShortDur = 0x7f0b0003;
	public final static int abc_max_action_buttons = 0x7f0b0000;
	public final static int cancel_button_image_alpha = 0x7f0b0004;
	public final static int design_snackbar_text_max_lines = 0x7f0b0001;
	public final static int google_play_services_version = 0x7f0b0005;
	public final static int status_bar_notification_info_maxnum = 0x7f0b0006;
}
