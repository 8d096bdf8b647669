/*
 * Emulates an action bar by installing a custom title layout and filling it with views on each
 * rebuild. onPostCreate is the single rebuild path: it draws either the home bar or the action
 * mode bar, then builds the menu through the activity and adds buttons for items whose ids were
 * put in hiddenItemIds. onCreateOptionsMenu later hides those same ids, so an item never shows in
 * both places. An action mode is the pair of actionMode and callback fields; starting and
 * finishing one each trigger a rebuild.
 */
package org.torbevex.android.compat;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Action bar emulation for <11 Android.
 */
public class LegacyActionBarHelper extends ActionBarHelper {
    private static final String TAG_NAME = "ActionBarHelperEmulation";
    static final String ANDROID_NAMESPACE = "http://schemas.android.com/apk/res/android";
    static final String SHOW_AS_ACTION_ATTR = "showAsAction";
    static final String ID_ATTR = "id";
    /**
     * Raw set of Integer item ids. It is cleared at the start of each rebuild; its members get bar
     * buttons and are hidden from the options menu.
     */
    protected Set hiddenItemIds = new HashSet();
    /**
     * Only stored here, with no rebuild, so a change shows on the next rebuild; ItemClickListener
     * and createMenuButton read it.
     */
    boolean homeAsUpEnabled = false;
    /**
     * Starts from config.getThemeResId(). setIcon also changes it without rebuilding.
     */
    private int homeIcon;
    private View customView;
    /**
     * Set together with callback by startActionMode and cleared by EmulatedActionMode.finish;
     * non-null means the action mode bar and menu are in use.
     */
    ActionModeWrapper actionMode;
    ActionModeCallback callback;

    public LegacyActionBarHelper(Activity activity, ResourceProvider config) {
        super(activity, config);
        homeIcon = config.getThemeResId();
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Window features must be requested before the content view is set, so the feature is
        // requested here while the layout is installed later in onPostCreate.
        activity.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
    }

    @Override
    public void setHomeAsUpEnabled(boolean enabled) {
        homeAsUpEnabled = enabled;
    }

    @Override
    public void setCustomView(View v) {
        customView = v;
        // Rebuilds at once, unlike the icon and home-as-up setters.
        onPostCreate(null);
    }

    @Override
    public void onPostCreate(Bundle bundle) {
        // Cleared so that only ids added while this rebuild's menu is built can produce buttons.
        hiddenItemIds.clear();

        // The container found by getActionBarGroup comes from this layout; later steps return
        // early if it is missing.
        activity.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, LayoutResources.actionbar_compat);

        if (actionMode == null) setupHomeBar();
        else setupActionModeBar();

        // Builds a throwaway menu through the activity's own menu callbacks, so the bar reflects
        // the same items the options menu would have.
        SimpleMenu menu = new SimpleMenu(activity);
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        activity.onPrepareOptionsMenu(menu);

        // Buttons are appended after the home or action mode content in ascending order. For
        // example, orders 2, 0, 1 give buttons in order 0, 1, 2.
        for (MenuItem item : getSortedItems(menu)) {
            if (hiddenItemIds.contains(item.getItemId())) createMenuButton(item);
        }
    }

    /**
     * Copies items by index, then sorts by getOrder. Arrays.sort on objects is stable, so items
     * with equal orders keep their menu position.
     */
    private MenuItem[] getSortedItems(SimpleMenu menu) {
        MenuItem[] sortedItems = new MenuItem[menu.size()];
        for (int i = 0; i < sortedItems.length; i++) sortedItems[i] = menu.getItem(i);

        Arrays.sort(sortedItems, new MenuItemOrderComparator(this));
        return sortedItems;
    }

    private void setupActionModeBar() {
        ViewGroup actionBarGroup = getActionBarGroup();
        if (actionBarGroup == null) return;

        TypedValue typedValue;
        // Clears the previous bar so repeated rebuilds don't stack views.
        actionBarGroup.removeAllViews();

        typedValue = new TypedValue();
        // With resolveRefs false, a theme entry that references a drawable leaves that drawable's
        // id in data, which setIcon then uses.
        activity.getTheme().resolveAttribute(AttrIds.actionbarCompatActionModeIcon, typedValue, false);

        SimpleMenu menu = new SimpleMenu(activity);
        // Uses the id ItemClickListener treats as finish, with order 0 and no title, so the button
        // has no content description.
        MenuItem menuItem = new SimpleMenuItem(menu, IdResources.menu_action_mode_complete, 0, null);
        menuItem.setIcon(typedValue.data);
        createMenuButton(menuItem);

        // A zero-width spacer with weight 1 takes the remaining width, pushing the item buttons
        // added afterwards to the right end.
        LinearLayout.LayoutParams spacerParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        spacerParams.weight = 1;
        View spacer = new View(activity);
        spacer.setLayoutParams(spacerParams);
        actionBarGroup.addView(spacer);
    }

    private void setupHomeBar() {
        ViewGroup actionBarGroup = getActionBarGroup();
        if (actionBarGroup == null) return;

        actionBarGroup.removeAllViews();

        SimpleMenu menu = new SimpleMenu(activity);
        // The home id makes ItemClickListener apply the home-as-up rule. The title string becomes
        // the button's content description.
        SimpleMenuItem menuItem = new SimpleMenuItem(menu, android.R.id.home, 0, activity.getString(config.getLayoutResId()));
        menuItem.setIcon(homeIcon);
        createMenuButton(menuItem);

        // A custom view takes the title's weighted slot and is centered vertically, with its
        // layout params replaced on every rebuild. Otherwise a title TextView is created with the
        // id that setTitle looks up.
        if (customView != null) {
            LinearLayout.LayoutParams customParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
            customParams.weight = 1;
            customParams.gravity |= Gravity.CENTER_VERTICAL;

            customView.setLayoutParams(customParams);
            actionBarGroup.addView(customView);
        } else {
            LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
            titleParams.weight = 1;

            TextView title = new TextView(activity, null, AttrIds.actionbarCompatTitleStyle);
            title.setId(IdResources.actionbar_compat_title);
            title.setLayoutParams(titleParams);
            title.setText(activity.getTitle());
            actionBarGroup.addView(title);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu) {
        // Cleared first so repeated calls don't duplicate items.
        menu.clear();
        // During an action mode, the mode's callback fills the menu (create, then prepare) instead
        // of the activity.
        if (actionMode != null) {
            callback.onCreate(actionMode, menu);
            callback.onPrepare(actionMode, menu);
        } else {
            activity.onCreateOptionsMenu(menu);
        }

        // Hides items already shown as bar buttons; ids missing from this menu are skipped.
        for (Integer hiddenItemId : (Set<Integer>) hiddenItemIds) {
            MenuItem item = menu.findItem(hiddenItemId);
            if (item != null) item.setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // During an action mode, selections go to the mode's callback; otherwise the base returns
        // false.
        return actionMode == null ? super.onOptionsItemSelected(item) : callback.onItemClicked(actionMode, item);
    }

    @Override
    protected void setTitle(CharSequence title, int color) {
        // The view exists only on the home bar without a custom view; otherwise the lookup finds
        // nothing and the call has no effect. The color argument is not used.
        TextView tvTitle = (TextView) this.activity.findViewById(IdResources.actionbar_compat_title);
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    @Override
    public MenuInflater getMenuInflater(MenuInflater prev) {
        // Each call returns a new wrapper that holds this helper, the activity and the given
        // inflater.
        return new MenuInflaterWrapper(this, activity, prev);
    }

    private ViewGroup getActionBarGroup() {
        return (ViewGroup) this.activity.findViewById(IdResources.actionbar_compat);
    }

    private View createMenuButton(MenuItem item) {
        final ImageButton button;
        int itemId = item.getItemId();
        ViewGroup actionBarGroup = getActionBarGroup();

        // Returns null, adding nothing, when the bar container is absent.
        if (actionBarGroup == null) return null;

        // Home and finish buttons share the home item style, and every other button uses the
        // regular item style.
        button = new ImageButton(activity, null,
                itemId == android.R.id.home || itemId == IdResources.menu_action_mode_complete ? AttrIds.actionbarCompatItemHomeStyle : AttrIds.actionbarCompatItemStyle);
        // Only the home button wraps its content. The others use the button width dimension in
        // pixels, truncated by the cast, so 48.7 becomes 48.
        button.setLayoutParams(new ViewGroup.LayoutParams(
                itemId == android.R.id.home ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) activity.getResources().getDimension(DimenResources.actionbar_compat_button_width),
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        button.setImageDrawable(item.getIcon());
        button.setScaleType(ImageView.ScaleType.CENTER);
        button.setContentDescription(item.getTitle());
        button.setOnClickListener(new ItemClickListener(this, itemId, item));
        // With home-as-up on, a back arrow is added just before the home button, and clicking the
        // arrow also selects the home item.
        if (itemId == android.R.id.home && homeAsUpEnabled) {
            TypedValue typedValue = new TypedValue();
            activity.getTheme().resolveAttribute(AttrIds.actionbarCompatBackIcon, typedValue, false);

            ImageView back = new ImageView(activity);
            back.setImageResource(typedValue.data);
            back.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ));
            back.setOnClickListener(new HomeClickListener(this, item));
            actionBarGroup.addView(back);
            // Zero left padding keeps the icon against the arrow added just before it.
            button.setPadding(0, button.getPaddingTop(), button.getPaddingRight(), button.getPaddingBottom());
        }
        actionBarGroup.addView(button);

        return button;
    }

    @Override
    public void setIcon(int icon) {
        homeIcon = icon;
    }

    @Override
    public ActionModeWrapper startActionMode(ActionModeCallback cb) {
        // Both fields are set before invalidate, so the full rebuild draws the action mode bar and
        // its menu.
        actionMode = new EmulatedActionMode(this, cb);
        callback = cb;
        actionMode.invalidate();

        return actionMode;
    }

    @Override
    public boolean finishActionMode() {
        // Returns false when no mode is active. Otherwise it finishes the mode, which clears the
        // fields and rebuilds.
        if (actionMode == null) return false;
        actionMode.finish();
        return true;
    }
}
