/*
 * Tracks which tips in a fixed, ordered list the user has seen, and which page the tips screen was
 * on, in the "tips_n_tricks" SharedPreferences. The constructor builds the list before running the
 * two migrations, because both walk it by index. A tip counts as seen when the revision stored
 * under "shown_revision_for_" plus its id is at least the tip's own revision, so raising a tip's
 * revision makes it unseen again. Pages, counts and the first-unseen search go by position in the
 * list, while stored revisions go by tip id.
 */
package org.torbevex.android.downloader.adapters;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

import com.pro.license.LicenseManager;
import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.fragments.tips.ConnectionSpinnerFragment;
import org.torbevex.android.downloader.fragments.tips.DirSpinnerFragment;
import org.torbevex.android.downloader.fragments.tips.FastActionsFragment;
import org.torbevex.android.downloader.fragments.tips.GroupsFastActionsFragment;
import org.torbevex.android.downloader.fragments.tips.LayoutFragment;
import org.torbevex.android.downloader.fragments.tips.LinkTextFragment;
import org.torbevex.android.downloader.fragments.tips.PlayMarketFragment;
import org.torbevex.android.downloader.fragments.tips.ProgressExamplesFragment;
import org.torbevex.android.downloader.fragments.tips.ProgressFailedFragment;
import org.torbevex.android.downloader.fragments.tips.ProgressWaitingFragment;
import org.torbevex.android.downloader.fragments.tips.SocialFragment;

public class TipsManager {

    private static final String TIPS_PREFS_NAME = "tips_n_tricks";
    private static final String SHOWN_REVISION_KEY_PREFIX = "shown_revision_for_";
    /**
     * Stores a page index into the tips list; getCurrentPage clamps it to the list's range.
     */
    private static final String CURR_PAGE_NUM_KEY = "curr_page_num";

    // migrating
    private static final String CURR_TIP_NUM_KEY = "curr_tip_num";
    private static final String SHOWN_TIP_NUM_KEY = "shown_tip_num";

    /**
     * Raw list of TipEntry objects in display order; an index here is a page number.
     */
    private ArrayList tips;
    private SharedPreferences prefs;
    private final LicenseManager license;

    public TipsManager(Context context, LicenseManager license) {
        this.license = license;
        // Mode 0 is Context.MODE_PRIVATE.
        prefs = context.getSharedPreferences(TIPS_PREFS_NAME, 0);
        addTips(context);
        migrateLegacyTipPrefs();
        migrateShownFlags();
    }

    /**
     * The order of the addTip calls sets the page order. Ids need not be sequential, but each must
     * be unique, because two tips sharing an id would share one stored revision.
     */
    private void addTips(final Context context) {
        tips = new ArrayList();
        addTip(20, LayoutFragment.class, R.layout.t_welcome, context.getString(R.string.tip_title_introduction), context.getString(R.string.tip_summary_introduction), 1);
        addTip(23, DirSpinnerFragment.class, R.layout.t_howtoload, context.getString(R.string.tip_title_howtoload), context.getString(R.string.tip_summary_howtoload), 2);
        addTip(1, ConnectionSpinnerFragment.class, R.layout.t_allowed_connection, context.getString(R.string.allowed_connection_pref_title), context.getString(R.string.tip_summary_control_traffic), 2);
        addTip(7, LinkTextFragment.class, R.layout.t_loading_logic, context.getString(R.string.preference_loading_logic_category), context.getString(R.string.tip_summary_setup_loading_logic), 3);
        addTip(22, GroupsFastActionsFragment.class, R.layout.t_groups, context.getString(R.string.tip_title_groups), context.getString(R.string.tip_summary_groups), 2);
        addTip(3, ProgressWaitingFragment.class, R.layout.t_autopause, context.getString(R.string.tip_title_automatic_pause_resume), context.getString(R.string.tip_summary_listening_to_connection_changes), 1);
        addTip(5, LayoutFragment.class, R.layout.t_reordering, context.getString(R.string.tip_title_reordering), context.getString(R.string.tip_summary_change_positions_of_items_in_lists), 1);
        addTip(9, ProgressExamplesFragment.class, R.layout.t_loading_variations, context.getString(R.string.tip_title_varios_loading_modes), context.getString(R.string.tip_summary_different_loading_modes_depended_on_servers), 1);
        addTip(21, LayoutFragment.class, R.layout.t_selection, context.getString(R.string.tip_selection_title), context.getString(R.string.tip_selection_summary), 1);
        addTip(2, LayoutFragment.class, R.layout.t_removal_options, context.getString(R.string.tip_title_file_removal), context.getString(R.string.tip_summary_removing_and_keeping_files), 1);
        addTip(12, LinkTextFragment.class, R.layout.t_rescan_on_complete, context.getString(R.string.tip_title_automatic_media_scan), context.getString(R.string.tip_summary_scan_media), 2);
        addTip(13, LinkTextFragment.class, R.layout.t_speed_units, context.getString(R.string.tip_title_loading_speed_units), context.getString(R.string.tip_summary_speed_units), 1);
        addTip(15, LinkTextFragment.class, R.layout.t_notification_sound, context.getString(R.string.tip_title_sounds), context.getString(R.string.tip_summary_notification_sound_and_vibrations), 1);
        addTip(17, ProgressFailedFragment.class, R.layout.t_update_link, context.getString(R.string.tip_title_update_links), context.getString(R.string.tip_summary_update_expired_links), 1);
        addTip(18, FastActionsFragment.class, R.layout.t_fast_actions, context.getString(R.string.tip_title_fast_actions), context.getString(R.string.tip_summary_fast_actions), 1);
        addTip(19, SocialFragment.class, R.layout.t_like, context.getString(R.string.tip_title_like_us), context.getString(R.string.tip_summary_like_us), 1);
        // Without a pro license there are 18 tips and with one there are 17, so the final tip's
        // index shifts between the two cases.
        if (!license.isPro()) {
            addTip(6, PlayMarketFragment.class, R.layout.t_buy_pro, context.getString(R.string.tip_title_upgrade_to_pro), context.getString(R.string.tip_summary_support_application_development), 1);
        }

        addTip(24, LayoutFragment.class, R.layout.t_common_problems, context.getString(R.string.tip_title_common_problems), context.getString(R.string.tip_summary_common_problems), 1);

    }

    private void addTip(int id, Class cls, int layoutId, String title, String summary, int revision) {
        TipEntry tipEntry = new TipEntry(id, cls, layoutId, title, summary, revision);
        tips.add(tipEntry);
    }

    private void migrateLegacyTipPrefs() {
        // The legacy key held the index of the last tip seen. A stored 2 marks tips 0, 1 and 2,
        // and the loop stops at the end of the list.
        if (!prefs.contains(SHOWN_TIP_NUM_KEY)) {
            return; // nothing to import from older version
        }
        int lastOldTip = prefs.getInt(SHOWN_TIP_NUM_KEY, -1);
        for (int i = 0; i < lastOldTip + 1 && i < tips.size(); i++) {
            markShown(i);
        }
        // Removing the key makes this migration run only once.
        prefs.edit().remove(SHOWN_TIP_NUM_KEY).commit();
    }

    private void migrateShownFlags() {
        // The presence of the first boolean flag is taken to mean that the old per-index flags
        // exist.
        if (!prefs.contains("shown_0")) {
            return; // nothing to migrate
        }

        final SharedPreferences.Editor editor = prefs.edit();

        for (int i = 0; i < tips.size(); i++) {
            // A missing flag reads as false.
            boolean oldValue = prefs.getBoolean("shown_" + i, false);
            // A true flag becomes revision 1 and false becomes 0, stored under the tip's id, the
            // key markShown and isShown use.
            int newValue = oldValue? 1 : 0;
            // Because an old true flag becomes revision 1, a tip whose revision is 2 or 3 still
            // counts as unseen after migration.
            editor.putInt(SHOWN_REVISION_KEY_PREFIX + getTip(i).id, newValue);
            editor.remove("shown_" + i);
        }
        // The old tip number plus one becomes the page. For example, 3 becomes page 4, which
        // getCurrentPage later clamps if it is past the end.
        editor.putInt(CURR_PAGE_NUM_KEY, prefs.getInt(CURR_TIP_NUM_KEY, 0) + 1);
        editor.remove(CURR_TIP_NUM_KEY);
        // A single commit writes all the converted keys and removals together.
        editor.commit();
    }

    /**
     * Stores the tip's current revision under its id; an index out of range throws
     * IndexOutOfBoundsException from the list.
     */
    public void markShown(int index) {
        TipEntry tipEntry = (TipEntry)tips.get(index);
        prefs.edit().putInt(SHOWN_REVISION_KEY_PREFIX + tipEntry.id, tipEntry.revision).commit();
    }

    public void setCurrentPage(int index) {
        prefs.edit().putInt(CURR_PAGE_NUM_KEY, index).commit();
    }

    public int getCurrentPage() {
        // Clamps the stored page. For example, a stored 20 with 18 tips gives 17, and a negative
        // value gives 0.
        int page = prefs.getInt(CURR_PAGE_NUM_KEY, 0);
        if (page < 0) {
            page = 0;
        } else if (page >= tips.size()) {
            page = tips.size() - 1;
        }
        return page;
    }

    public int countUnseen() {
        int count = 0;
        for (int i = 0; i < tips.size(); i++) {
            TipEntry entry = (TipEntry)tips.get(i);
            if (!isShown(entry))
                ++count;
        }
        return count;
    }

    public boolean hasUnseen() {
        // findFirstUnseen returns -1 only when every tip is seen.
        return findFirstUnseen() >= 0;
    }

    private int findFirstUnseen() {
        int firstBookmark = -1;
        for (int i = 0; i < tips.size(); i++) {
            TipEntry entry = (TipEntry)tips.get(i);
            if (!isShown(entry)) {
                firstBookmark = i;
                break;
            }
        }
        return firstBookmark;
    }

    public boolean isShown(TipEntry entry) {
        // Every tip in the list has revision 1 or higher, so a tip with no stored key reads 0 and
        // counts as unseen.
        int lastShownRevision = prefs.getInt(SHOWN_REVISION_KEY_PREFIX + entry.id, 0);
        return entry.revision <=  lastShownRevision;
    }

    public void skipToFirstUnseen() {
        int firstUnseen = findFirstUnseen();
        // When every tip is seen, the saved page is left unchanged.
        if (firstUnseen >= 0)
            setCurrentPage(firstUnseen);
    }

    public void markAllShown() {
        for (int i = 0; i < tips.size(); i++) {
            markShown(i);
        }
    }

    public int getTipCount() {
        return tips.size();
    }

    public TipEntry getTip(int index) {
        return (TipEntry)tips.get(index);
    }
}
