/*
 * A side menu row that shows a themed icon and a title and, when tapped, picks a Runnable by
 * menuId and passes it to the fragment's menuListener through setPendingAction. Only menu_browser,
 * menu_settings and menu_about map to a runnable; any other menuId leaves the action null, and
 * null is passed on.
 */
package org.torbevex.android.downloader.fragments;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.torbevex.android.downloader.R;

class ActionMenuItem implements SideMenuItem {
  private final int id;
  private final int menuId;
  private final int titleRes;
  private final int iconAttr;
  final SideMenuFragment fragment;

  public ActionMenuItem(SideMenuFragment fragment, int id, int menuId, 
      int titleRes, int iconAttr) {
    this.fragment = fragment;
    this.id = id;
    this.menuId = menuId;
    this.titleRes = titleRes;
    this.iconAttr = iconAttr;
  }

  @Override
  public View createView(LayoutInflater inflater, ViewGroup parent) {
    // Each call inflates a new row from li_side_menu_item without attaching it to the parent, so
    // the list can add it itself.
    return inflater.inflate(R.layout.li_side_menu_item, parent, false);
  }

  @Override
  public void bindView(View v, TypedValue tmp, int compoundPadding) {
    TextView tv = (TextView)v.findViewById(android.R.id.text1);
    tv.setText(this.titleRes);
    tv.setCompoundDrawablePadding(compoundPadding);
    Context context = v.getContext();
    // With resolveRefs false the attribute's raw value stays in tmp.data, which the next line uses
    // as the left drawable's resource id; tmp is the caller's shared scratch value and is
    // overwritten here.
    context.getTheme().resolveAttribute(this.iconAttr, tmp, /* resolveRefs= */false);
    tv.setCompoundDrawablesWithIntrinsicBounds(tmp.data, 0, 0, 0);
  }

  @Override
  public boolean isClickable() {
    return true;
  }

  @Override
  public void onClick() {
    Runnable action = null;
    switch(this.menuId) {
    case R.id.menu_browser:
      action = new OpenBrowserRunnable(this);
      break;

    case R.id.menu_settings:
      action = new OpenSettingsRunnable(this);
      break;

    case R.id.menu_about:
      action = new OpenAboutRunnable(this);
      break;
    }
    // The action is handed to the listener's setPendingAction rather than run here.
    fragment.menuListener.setPendingAction(action);
  }

  @Override
  public boolean onLongClick() {
    return false;
  }

  @Override
  public int getId() {
    return this.id;
  }
}
