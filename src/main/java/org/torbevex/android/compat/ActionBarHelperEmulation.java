/*
 * Emulates an action bar inside a custom window title. It fills the actionbar_compat layout with a
 * home button, a title or custom view, and image buttons for menu items. The wrapped menu inflater
 * reads each inflated menu XML and records the ids whose showAsAction is ifRoom or always into
 * mActionItemIds. onPostCreate rebuilds the bar, runs the activity's menu creation into a scratch
 * SimpleMenu and adds buttons for the recorded ids, while onPrepareOptionsMenu hides those same
 * ids from the options menu. startActionMode swaps in a layout with a done button and routes
 * clicks to the callback until finish or the back key restores the normal bar.
 */
package org.torbevex.android.compat;

import android.app.Activity;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.InflateException;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ActionBarHelperEmulation extends ActionBarHelper {
    /**
     * Namespace under which the android:id and android:showAsAction attributes are read from menu
     * XML.
     */
    private static final String MENU_RES_NAMESPACE = "http://schemas.android.com/apk/res/android";
    private static final String MENU_ATTR_SHOW_AS_ACTION = "showAsAction";
    private static final String MENU_ATTR_ID = "id";
    private static final String TAG = "ActionBarHelperEmulation";

    private CompatActionMode mActionMode;
    private CompatActionModeCallback mActionModeCallback;
    /**
     * Ids of menu items flagged to show as actions. loadActionBarMetadata fills it and each
     * onPostCreate clears it first. It is read both to build bar buttons and to hide those items
     * from the options menu.
     */
    protected Set<Integer> mActionItemIds = new HashSet<Integer>();
    /**
     * When true, the home button forwards clicks and a back image is drawn before it; when false,
     * home clicks are ignored.
     */
    private boolean mDisplayHomeAsUp = false;
    private View mCustomView;
    /**
     * Starts as the provider's app icon; setHomeIcon replaces it for the next rebuild.
     */
    private int mHomeIcon;

    /*
     * (non-Javadoc)
     * @see org.torbevex.android.compat.ActionBarHelper#ActionBarHelper(android.app.Activity, org.torbevex.android.compat.AppDetailsProvider)
     */
    public ActionBarHelperEmulation(Activity activity, AppDetailsProvider appDetailsProvider) {
        super(activity, appDetailsProvider);
        mHomeIcon = appDetailsProvider.getAppIconId();
    }

    public void onCreate(Bundle savedInstanceState) {
        // Android accepts window feature requests only before the content view is set, so this
        // must run first; onPostCreate relies on the feature to install the custom title layout.
        mActivity.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
    }    
   
    public void setDisplayHomeAsUpEnabled(boolean value) {
        mDisplayHomeAsUp = value;
    }
    
    public void setCustomView(View view) {
        mCustomView = view;
        // Rebuilds the bar at once so the custom view takes the title's place; the bundle argument
        // is not read by onPostCreate.
        onPostCreate(null);
    }
    
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        // Cleared so ids from an earlier menu do not linger; the activity's menu creation refills
        // the set when it inflates through the inflater returned by getMenuInflater.
        mActionItemIds.clear();
        mActivity.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.actionbar_compat);
        // While an action mode is active, the bar shows the done button layout instead of home and
        // title.
        if (mActionMode == null) {
            setupActionBar();
        } else {
            setupActionMode();
        }
        // A scratch menu is used only to learn which items exist and their icons; the activity's
        // onPrepareOptionsMenu lets it update item state before the buttons are made.
        SimpleMenu menu = new SimpleMenu(mActivity);
        mActivity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        mActivity.onPrepareOptionsMenu(menu);
        // Buttons follow menu order; for example, items with orders 200 and 100 produce the 100
        // button first.
        MenuItem[] items = sortByOrder(menu);
        for (MenuItem menuItem : items) {
            // Only items recorded from showAsAction get bar buttons; the rest stay in the options
            // menu.
            if (mActionItemIds.contains(menuItem.getItemId())) {
                addActionItemCompatFromMenuItem(menuItem);
            }
        }
    }
    
    /**
     * Copies the items into an array and sorts them by getOrder ascending; Arrays.sort on objects
     * is stable, so equal orders keep their menu position.
     */
    private MenuItem[] sortByOrder(SimpleMenu menu) {
        MenuItem[] result = new MenuItem[menu.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = menu.getItem(i);
        }
        Arrays.sort(result, new Comparator<MenuItem>(){
            public int compare(MenuItem lhs, MenuItem rhs) {
                return lhs.getOrder() - rhs.getOrder();
            }});
        return result;
    }

    /**
     * Builds the action-mode bar as a done button followed by a weight-1 spacer; the item buttons
     * that onPostCreate adds afterwards therefore sit at the right edge.
     */
    private void setupActionMode() {
        ViewGroup actionBarCompat = getActionBarCompat();
        if (actionBarCompat != null) {
            actionBarCompat.removeAllViews();
            TypedValue doneIcon = new TypedValue();
            // With resolveRefs false, the attribute's raw data is used directly as the drawable
            // id.
            mActivity.getTheme().resolveAttribute(R.attr.actionbarCompatActionModeIcon, doneIcon, false);
            SimpleMenu tempMenu = new SimpleMenu(mActivity);
            // This item only feeds addActionItemCompatFromMenuItem; its id makes the button's
            // click finish the action mode.
            SimpleMenuItem cancelActionModeItem = new SimpleMenuItem(tempMenu, R.id.menu_action_mode_complete, Menu.NONE, null);
            cancelActionModeItem.setIcon(doneIcon.data);
            addActionItemCompatFromMenuItem(cancelActionModeItem);
            // Zero width with weight 1 makes the spacer take all free width.
            LinearLayout.LayoutParams springLayoutParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
            springLayoutParams.weight = 1;
            View spacer = new View(mActivity);
            spacer.setLayoutParams(springLayoutParams);
            actionBarCompat.addView(spacer);
        }
    }

    /**
     * Builds the normal bar as a home button, then either the custom view or a title TextView;
     * either one gets weight 1 so the action buttons added later are pushed right.
     */
    private void setupActionBar() {
        ViewGroup actionBarCompat = getActionBarCompat();
        if (actionBarCompat != null) {
            actionBarCompat.removeAllViews();
            SimpleMenu tempMenu = new SimpleMenu(mActivity);
            SimpleMenuItem homeItem = new SimpleMenuItem(tempMenu, android.R.id.home, Menu.NONE, mActivity.getString(mAppDetailsProvider.getAppNameId()));
            homeItem.setIcon(mHomeIcon);
            addActionItemCompatFromMenuItem(homeItem);
            
            if (mCustomView != null) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
                lp.weight = 1;
                lp.gravity |= Gravity.CENTER_VERTICAL;
                mCustomView.setLayoutParams(lp);
                actionBarCompat.addView(mCustomView);
            } else {
                LinearLayout.LayoutParams springLayoutParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
                springLayoutParams.weight = 1;
                // The id lets onTitleChanged find this view and update it later.
                TextView titleText = new TextView(mActivity, null, R.attr.actionbarCompatTitleStyle);
                titleText.setLayoutParams(springLayoutParams);
                titleText.setId(R.id.actionbar_compat_title);
                titleText.setText(mActivity.getTitle());
                actionBarCompat.addView(titleText);
            }
        }
    }
    
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Clearing first keeps repeated prepares from stacking duplicate items.
        menu.clear();
        // In action mode the callback fills the menu instead of the activity.
        if (mActionMode != null) {
            mActionModeCallback.onCreateActionMode(mActionMode, menu);
            mActionModeCallback.onPrepareActionMode(mActionMode, menu);
        } else {
            mActivity.onCreateOptionsMenu(menu);
        }
        // Items already shown as bar buttons are hidden so they do not appear twice.
        for (Integer id : mActionItemIds) {
            MenuItem item = menu.findItem(id);
            if (item != null) {
                item.setVisible(false);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // In action mode, selections go to the callback rather than the base helper.
        return (mActionMode == null)?super.onOptionsItemSelected(item):mActionModeCallback.onActionItemClicked(mActionMode, item);
    }

    protected void onTitleChanged(CharSequence title, int color) {
        // The view exists only when the title TextView was added instead of a custom view, hence
        // the null check.
        TextView titleView = (TextView)mActivity.findViewById(R.id.actionbar_compat_title);
        if (titleView != null) {
            titleView.setText(title);
        }
    }
    
    @Override
    public MenuInflater getMenuInflater(MenuInflater superMenuInflater) {
        // Each inflate records show-as-action ids before delegating to the activity's own
        // inflater.
        return new WrappedMenuInflater(mActivity, superMenuInflater);
    }

    private ViewGroup getActionBarCompat() {
        return (ViewGroup)mActivity.findViewById(R.id.actionbar_compat);
    }
    
    /**
     * Creates one ImageButton for the item and appends it to the bar. It returns null when the
     * actionbar_compat layout is not found, for example before the custom title is installed.
     */
    private View addActionItemCompatFromMenuItem(final MenuItem item) {
        final int itemId = item.getItemId();
        ViewGroup actionBarCompat = getActionBarCompat();
        ImageButton actionButton = null;
        if (actionBarCompat != null) {
            int buttonStyle;
            // Home and done buttons share the home style; all other items use the regular item
            // style.
            if (itemId == android.R.id.home || itemId == R.id.menu_action_mode_complete) {
                buttonStyle = R.attr.actionbarCompatItemHomeStyle;
            } else {
                buttonStyle = R.attr.actionbarCompatItemStyle;
            }
            actionButton = new ImageButton(mActivity, null, buttonStyle);
            // The home button wraps its content; other buttons get the fixed
            // actionbar_compat_button_width.
            actionButton.setLayoutParams(new LayoutParams((itemId == android.R.id.home)?LayoutParams.WRAP_CONTENT:(int)mActivity.getResources().getDimension(R.dimen.actionbar_compat_button_width), LayoutParams.MATCH_PARENT));
            actionButton.setImageDrawable(item.getIcon());
            actionButton.setScaleType(ScaleType.CENTER);
            actionButton.setContentDescription(item.getTitle());
            actionButton.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    // Done finishes the mode. Home is forwarded only when up is enabled, and any
                    // other item is forwarded as an options-panel selection.
                    if (itemId == R.id.menu_action_mode_complete) {
                        mActionMode.finish();
                    } else if (itemId != android.R.id.home || mDisplayHomeAsUp) {
                        mActivity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
                    }
                }
            });
            
            // With up enabled, a back image that also forwards clicks is added before the home
            // button, and the button's left padding is zeroed so the two sit flush.
            if (itemId == android.R.id.home && mDisplayHomeAsUp) {
                TypedValue outVal = new TypedValue();
                mActivity.getTheme().resolveAttribute(R.attr.actionbarCompatBackIcon, outVal, false);
                ImageView backImage = new ImageView(mActivity);
                backImage.setImageResource(outVal.data);
                backImage.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
                backImage.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        mActivity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
                    }
                });
                actionBarCompat.addView(backImage);
                actionButton.setPadding(0, actionButton.getPaddingTop(), actionButton.getPaddingRight(), actionButton.getPaddingBottom());
            }
            actionBarCompat.addView(actionButton);
        }
        return actionButton;
    }

    /**
     * Records show-as-action ids on each inflation and leaves the actual menu building to the
     * wrapped inflater.
     */
    private class WrappedMenuInflater extends MenuInflater {
        MenuInflater mInflater;

        public WrappedMenuInflater(Context context, MenuInflater inflater) {
            super(context);
            mInflater = inflater;
        }

        @Override
        public void inflate(int menuRes, Menu menu) {
            loadActionBarMetadata(menuRes);
            mInflater.inflate(menuRes, menu);
        }

        /**
         * Walks the menu XML as a pull-parser event stream and inspects the android:id and
         * showAsAction of each item start tag.
         */
        private void loadActionBarMetadata(int menuResId) {
            XmlResourceParser parser = null;
            try {
                parser = mActivity.getResources().getXml(menuResId);

                int eventType = parser.getEventType();
                int actionShowAsAction;
                int itemId;
                boolean eof = false;
                while (!eof) {
                    switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if (!parser.getName().equals("item")) {
                            break;
                        }

                        // Items without android:id read as 0 and are skipped, since no button
                        // could be matched to them.
                        itemId = parser.getAttributeResourceValue(MENU_RES_NAMESPACE, MENU_ATTR_ID, 0);
                        if (itemId == 0) {
                            break;
                        }
                        // A missing attribute gives -1, which matches neither flag. Combined flags
                        // also fail the equality test; for example, ifRoom|withText is 1|4 = 5, so
                        // that item is not recorded.
                        actionShowAsAction = parser.getAttributeIntValue(MENU_RES_NAMESPACE,
                                MENU_ATTR_SHOW_AS_ACTION, -1);
                        if ((actionShowAsAction == MenuItem.SHOW_AS_ACTION_IF_ROOM)
                                || (actionShowAsAction == MenuItem.SHOW_AS_ACTION_ALWAYS)) {
                            mActionItemIds.add(itemId);
                        }
                        break;
                    // The loop stops only at END_DOCUMENT; every other event just advances with
                    // next().
                    case XmlPullParser.END_DOCUMENT:
                        eof = true;
                        break;

                    }
                    eventType = parser.next();
                }
            } catch (XmlPullParserException e) {
                // Parse and read failures surface as InflateException, the same type menu
                // inflation uses for bad XML.
                throw new InflateException("Error inflating menu XML", e);
            }

            catch (IOException e) {
                throw new InflateException("Error inflating menu XML", e);
            } finally {
                // The parser is closed on every path, including both exception paths.
                if (parser != null)
                    parser.close();
            }
        }
    }


    /**
     * Takes effect the next time onPostCreate rebuilds the bar.
     */
    public void setHomeIcon(int iconRes) {
        mHomeIcon = iconRes;
    }


    @Override
    public CompatActionMode startActionMode(final CompatActionModeCallback callback) {
        // Title and subtitle are unsupported; invalidate rebuilds the whole bar through
        // onPostCreate.
        mActionMode = new CompatActionMode() {
                            public void setTitle(String title) {
                                throw new UnsupportedOperationException();
                            }
                            
                            public void setSubtitle(String subtitle) {
                                throw new UnsupportedOperationException();
                            }
                            
                            public void invalidate() {
                                onPostCreate(null);
                            }
                            
                            // The callback receives the mode before the fields are nulled, and
                            // then invalidate rebuilds the normal bar because mActionMode is now
                            // null.
                            public void finish() {
                                callback.onDestroyActionMode(mActionMode);
                                mActionMode = null;
                                mActionModeCallback = null;
                                invalidate();
                            }
                        };
        // Stored before invalidate because this class's onPrepareOptionsMenu and
        // onOptionsItemSelected use it whenever mActionMode is set.
        mActionModeCallback = callback;
        mActionMode.invalidate();
        return mActionMode;
    }


    @Override
    public boolean onBackKeyPressed() {
        // Returns true only when an active action mode was consumed by finishing it, so a second
        // back press falls through.
        if (mActionMode == null) {
            return false;
        } else {
            mActionMode.finish();
            return true;
        }
    }
}
