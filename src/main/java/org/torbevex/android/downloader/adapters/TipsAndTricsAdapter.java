/*
 * Holds the ordered list of tip pages and stores, in private SharedPreferences, which revision of
 * each tip has been seen and which page is current. The constructor builds the list first and then
 * runs two one-time migrations of older preference layouts, because both iterate over or index
 * into the list. A tip counts as seen when its stored revision is at least the tip's revision.
 * Raising a tip's revision in the list therefore makes it unseen again. Page indices returned or
 * stored by moveTo, getCurrIndex and moveToFirstUnseen are positions in the list, while seen state
 * is keyed by tip id.
 */
package org.torbevex.android.downloader.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;

import java.util.ArrayList;

import org.torbevex.android.downloader.LoaderDroid;
import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.fragments.tips.HowToLoadFragment;
import org.torbevex.android.downloader.fragments.tips.TipAllowedConnectionFragment;
import org.torbevex.android.downloader.fragments.tips.TipBuyProInitializer;
import org.torbevex.android.downloader.fragments.tips.TipDummyFragment;
import org.torbevex.android.downloader.fragments.tips.TipFastActionsFragment;
import org.torbevex.android.downloader.fragments.tips.TipFastActionsInGroupFragment;
import org.torbevex.android.downloader.fragments.tips.TipLikeFragment;
import org.torbevex.android.downloader.fragments.tips.TipLinkFragment;
import org.torbevex.android.downloader.fragments.tips.TipNoConnectionFragment;
import org.torbevex.android.downloader.fragments.tips.TipServerTypesFragment;
import org.torbevex.android.downloader.fragments.tips.TipUpdateLinkFragment;

public class TipsAndTricsAdapter {
	/**
	 * Key of an older layout that stored only one index. Every tip up to and including that index
	 * counted as shown.
	 */
	private static final String OLD_SHOWN_TIP_NUM = "shown_tip_num"; 
	
	private static final String PREFERENCES_NAME = "tips_n_tricks";
	
	/**
	 * Prefix for seen-revision keys. markAsShown and isTipSeen append the tip id to it.
	 */
	private static final String KEY_SHOWN_REVISION = "shown_revision_for_";
	private static final String KEY_CURR_PAGE = "curr_page_num";

	/**
	 * Older key for the current page.
	 */
	private static final String CURR_TIP_NUM = "curr_tip_num";
	
	private SharedPreferences mPreferences;
	private ArrayList<TipItem> mModel;

	public TipsAndTricsAdapter(Context ctx) {
		mPreferences = ctx.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		initializeModel(ctx);
		// Runs before the second migration. markAsShown writes the new revision keys, and the
		// second migration only looks for the older per-index boolean keys.
		upgradeTo_0_6();
		upgradeTo_0_9();
	}

	private void initializeModel(Context ctx) {
		mModel = new ArrayList<TipItem>();

		// The first number is a stable tip id used in preference keys, and list order is display
		// order. The last number is the revision the user must have seen.
		addTip(20, TipDummyFragment.class, R.layout.t_welcome, ctx.getString(R.string.tip_title_introduction),
				ctx.getString(R.string.tip_summary_introduction),
				1);

		addTip(23, HowToLoadFragment.class, R.layout.t_howtoload, ctx.getString(R.string.tip_title_howtoload),
				ctx.getString(R.string.tip_summary_howtoload),
				2);
	
		addTip(1, TipAllowedConnectionFragment.class, R.layout.t_allowed_connection, ctx.getString(R.string.allowed_connection_pref_title),
				ctx.getString(R.string.tip_summary_control_traffic),
				2);
		
		addTip(7, TipLinkFragment.class, R.layout.t_loading_logic, ctx.getString(R.string.preference_loading_logic_category),
				ctx.getString(R.string.tip_summary_setup_loading_logic),
				3);
		
		addTip(22, TipFastActionsInGroupFragment.class, R.layout.t_groups, ctx.getString(R.string.tip_title_groups),
				ctx.getString(R.string.tip_summary_groups),
				2);
		
		addTip(3, TipNoConnectionFragment.class, R.layout.t_autopause,
				ctx.getString(R.string.tip_title_automatic_pause_resume), ctx.getString(R.string.tip_summary_listening_to_connection_changes),
				1);
	
		addTip(5, TipDummyFragment.class, R.layout.t_reordering,
				ctx.getString(R.string.tip_title_reordering), ctx.getString(R.string.tip_summary_change_positions_of_items_in_lists),
				1);
				
		addTip(9, TipServerTypesFragment.class, R.layout.t_loading_variations, ctx.getString(R.string.tip_title_varios_loading_modes),
				ctx.getString(R.string.tip_summary_different_loading_modes_depended_on_servers),
				1);
		
		addTip(21, TipDummyFragment.class, R.layout.t_selection, ctx.getString(R.string.tip_selection_title),
				ctx.getString(R.string.tip_selection_summary),
				1);
		
		addTip(2, TipDummyFragment.class, R.layout.t_removal_options, ctx.getString(R.string.tip_title_file_removal),
				ctx.getString(R.string.tip_summary_removing_and_keeping_files),
				1);
		
		addTip(12, TipLinkFragment.class, R.layout.t_rescan_on_complete, ctx.getString(R.string.tip_title_automatic_media_scan),
				ctx.getString(R.string.tip_summary_scan_media),
				2);

		addTip(13, TipLinkFragment.class, R.layout.t_speed_units, ctx.getString(R.string.tip_title_loading_speed_units),
				ctx.getString(R.string.tip_summary_speed_units),
				1);

		addTip(15, TipLinkFragment.class, R.layout.t_notification_sound, ctx.getString(R.string.tip_title_sounds),
				ctx.getString(R.string.tip_summary_notification_sound_and_vibrations),
				1);
		
		addTip(17, TipUpdateLinkFragment.class, R.layout.t_update_link, ctx.getString(R.string.tip_title_update_links),
				ctx.getString(R.string.tip_summary_update_expired_links),
				1);
		
		addTip(18, TipFastActionsFragment.class, R.layout.t_fast_actions, ctx.getString(R.string.tip_title_fast_actions),
				ctx.getString(R.string.tip_summary_fast_actions),
				1);

		addTip(19, TipLikeFragment.class, R.layout.t_like, ctx.getString(R.string.tip_title_like_us),
				ctx.getString(R.string.tip_summary_like_us),
				1);

		// This tip is added only in the non-pro build, so later tips have different positions in
		// the two builds while their ids stay the same.
		if (!LoaderDroid.isProVersion(ctx)) {
			addTip(6, TipBuyProInitializer.class, R.layout.t_buy_pro, ctx.getString(R.string.tip_title_upgrade_to_pro),
					ctx.getString(R.string.tip_summary_support_application_development),
					1);
		}
		
		addTip(24, TipDummyFragment.class, R.layout.t_common_problems, ctx.getString(R.string.tip_title_common_problems),
				ctx.getString(R.string.tip_summary_common_problems),
				1);
	}

	private void addTip(int tipId, Class<? extends Fragment> fragmentClass, int layoutResId, 
			String title, String summary, int revision) {
		TipItem tipItem = new TipItem(tipId, fragmentClass, layoutResId, title, summary, revision);
		mModel.add(tipItem);
	}
	
	private void upgradeTo_0_6() {
		if (mPreferences.contains(OLD_SHOWN_TIP_NUM)) {
			int index = mPreferences.getInt(OLD_SHOWN_TIP_NUM, -1);
			// Example: a stored index of 2 marks positions 0, 1 and 2 as shown at their current
			// revisions. The loop stops at the list size.
			for(int i = 0; i < index + 1 && i < mModel.size(); ++i) {
				markAsShown(i);
			}
			// Removing the old key means this migration runs at most once.
			mPreferences.edit().remove(OLD_SHOWN_TIP_NUM).commit();
		}
	}
	
	private void upgradeTo_0_9() {
		// The presence of "shown_0" identifies the per-index boolean layout.
		if (mPreferences.contains("shown_0")) {
			SharedPreferences.Editor editor = mPreferences.edit();
			for(int i = 0, count = mModel.size(); i < count; ++i) {
				boolean shown = mPreferences.getBoolean("shown_" + i, false);
				// Example: "shown_3" = true becomes "shown_revision_for_3" = 1. A missing or false
				// value becomes 0.
				editor.putInt(KEY_SHOWN_REVISION + i, shown ? 1 : 0);
				editor.remove("shown_" + i);
			}
			
			// Example: a stored curr_tip_num of 4 becomes page 5. When the old key is missing, the
			// page becomes 1.
			editor.putInt(KEY_CURR_PAGE, mPreferences.getInt(CURR_TIP_NUM, 0) + 1);
			editor.remove(CURR_TIP_NUM);
			// All conversions and removals are saved in one commit.
			editor.commit();
		}
	}
	
	public void markAsShown(int index) {
		// Throws if the index is outside the list. Records the tip's current revision under its
		// id.
		final TipItem tipItem = mModel.get(index);
		mPreferences.edit().putInt(KEY_SHOWN_REVISION + tipItem.tipId, tipItem.revision)
			.commit();
	}
	
	public void moveTo(int index) {
		mPreferences.edit().putInt(KEY_CURR_PAGE, index)
			.commit();
	}
	
	public int getCurrIndex() {
		// Clamps the stored page into the list. Example: with 17 tips, a stored 30 gives 16 and a
		// stored -2 gives 0.
		int result = mPreferences.getInt(KEY_CURR_PAGE, 0);
		if (result < 0) {
			result = 0;
		} else if (result >= mModel.size()) {
			result = mModel.size() - 1;
		}
		return result;
	}
	
	public boolean hasUnseenTip() {
		return getFirstUnseenTip() >= 0; 
	}
	
	private int getFirstUnseenTip() {
		// Returns the position of the first tip, in display order, whose revision has not been
		// seen, or -1 when every tip is seen.
		for(int i = 0; i < mModel.size(); ++i) {
			TipItem tipItem = mModel.get(i);
			if (!isTipSeen(tipItem)) {
				return i;
			}
		}
		return -1;
	}
	
	public boolean isTipSeen(TipItem tipItem) {
		// A missing key reads as 0, and every tip in the list has revision 1 or more, so a tip is
		// unseen until it is first marked.
		final int seenRevision = mPreferences.getInt(KEY_SHOWN_REVISION + tipItem.tipId, 0);
		return tipItem.revision <= seenRevision;
	}
	
	public void moveToFirstUnseen() {
		// When every tip is seen, the current page is left unchanged.
		int index = getFirstUnseenTip();
		if (index >= 0) {
			moveTo(index);
		}
	}
	
	public void markAllAsShown() {
		for (int i = 0; i < mModel.size(); ++i) {
			markAsShown(i);
		}
	}
	
	public int getCount() {
		return mModel.size();
	}
	
	public TipItem getItem(int position) {
		return mModel.get(position);
	}
	
	/**
	 * Immutable description of one tip page. Its fields are final and set only by the constructor.
	 */
	public static final class TipItem {

		public final int tipId;
		public final Class<? extends Fragment> fragmentClass;
		public final int layoutResId;
		public final String title;
		public final String summary;
		public final int revision;
		
		public TipItem(int tipId, Class<? extends Fragment> fragmentClass, int layoutResId,
				String title, String summary, int revision) {
			this.tipId = tipId;
			this.fragmentClass = fragmentClass;
			this.layoutResId = layoutResId;
			this.title = title;
			this.summary = summary;
			this.revision = revision;
		}
	}
}
