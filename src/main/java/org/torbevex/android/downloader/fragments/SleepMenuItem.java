/*
 * A side menu row whose switch shows and toggles the sleep mode kept in RuntimeSettings. The row
 * itself is not clickable. When the switch changes, its listener stores the new state and, after
 * the platform's long animation time, posts a SleepMenuRunnable on the fragment's uiHandler; that
 * runnable calls setPendingAction(null) on the menu listener.
 */
package org.torbevex.android.downloader.fragments;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.settings.RuntimeSettings;

class SleepMenuItem implements CompoundButton.OnCheckedChangeListener, SideMenuItem {
  private final int id;
  private final int extra;
  private final int iconAttr;
  final SideMenuFragment fragment;

  public SleepMenuItem(SideMenuFragment fragment, int id, int extra, int iconAttr) {
    this.fragment = fragment;
    this.id = id;
    this.extra = extra;
    this.iconAttr = iconAttr;
  }

  @Override
  public View createView(LayoutInflater inflater, ViewGroup parent) {
    return inflater.inflate(R.layout.li_side_menu_switcher_item, parent, false);
  }
  
  @Override
  public void bindView(View v, TypedValue tmp, int compoundPadding) {
    final SwitchCompat tv = (SwitchCompat)v.findViewById(android.R.id.text1);
    // The title comes from the fixed sleep-mode string, not from a constructor argument.
    tv.setText(v.getContext().getString(R.string.menu_sleep_mode));
    tv.setCompoundDrawablePadding(compoundPadding);
    final Context context = v.getContext();
    context.getTheme().resolveAttribute(this.iconAttr, tmp, /* resolveRefs= */false);
    tv.setCompoundDrawablesWithIntrinsicBounds(tmp.data, 0, 0, 0);
    // The checked state is set before this item becomes the listener, and onCheckedChanged ignores
    // values equal to the stored setting. So binding again writes nothing, even on a recycled
    // switch that still holds an older listener.
    tv.setChecked(RuntimeSettings.isSleeping(this.fragment.getActivity()));
    tv.setOnCheckedChangeListener(this);
  }
  
  @Override
  public boolean isClickable() {
    return false;
  }

  @Override
  public void onClick() {
    // IGNORE
  }
  
  @Override
  public int getId() {
    return this.id;
  }
  
  @Override
  public boolean onLongClick() {
    return false;
  }
  
  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    // Returning when the switch already matches the stored state keeps programmatic setChecked
    // calls from saving or posting anything.
    if(isChecked == RuntimeSettings.isSleeping(this.fragment.getActivity())) {
      return;
    }
    
    Activity activity = this.fragment.getActivity();
    // getActivity() can return null. In that case the change is neither stored nor announced.
    if(activity == null) {
      return;
    }
    
    RuntimeSettings.setSleeping(activity, isChecked);
    
    // Notify the listener once the switch animation is over
    this.fragment.uiHandler.postDelayed(new SleepMenuRunnable(this), 
        activity.getResources().getInteger(android.R.integer.config_longAnimTime));
  }
}
