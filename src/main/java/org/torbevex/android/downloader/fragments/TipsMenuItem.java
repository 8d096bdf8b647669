/*
 * A side menu row for tips that reuses the MIME group layout but shows only the completed counter,
 * which is fed by setCompletedCount. A tap builds an OpenTipsRunnable and hands it to the menu
 * listener's setPendingAction.
 */
package org.torbevex.android.downloader.fragments;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.torbevex.android.downloader.R;

class TipsMenuItem implements SideMenuItem {
  private final int id;
  private final int titleRes;
  private final int iconAttr;
  /**
   * Declared volatile so that a count written on one thread is seen by bindView on another.
   */
  private volatile int completedCount;
  final SideMenuFragment fragment;

  public TipsMenuItem(SideMenuFragment fragment, int id, int titleRes, int iconAttr) {
    this.fragment = fragment;
    this.id = id;
    this.titleRes = titleRes;
    this.iconAttr = iconAttr;
  }
  
  public void setCompletedCount(int count) {
    this.completedCount = count;
  }

  @Override
  public View createView(LayoutInflater inflater, ViewGroup parent) {
    View v = inflater.inflate(R.layout.li_side_mime_group_menu, parent, false);
    // We don't use some counters for this item
    setCounter(v.findViewById(R.id.counter_in_progress), 0);
    setCounter(v.findViewById(R.id.counter_paused), 0);
    setCounter(v.findViewById(R.id.counter_failed), 0);
    setCounter(v.findViewById(R.id.counter_pending), 0);
    return v;
  }

  @Override
  public void bindView(View v, TypedValue tmp, int compoundPadding) {
    TextView tv = (TextView)v.findViewById(android.R.id.text1);
    tv.setText(this.titleRes);
    // The count is read again on every bind, so a new count shows after the row is bound again. A
    // count of 0 hides the counter, and 7 shows 7.
    setCounter(v.findViewById(R.id.counter_completed), this.completedCount);
    tv.setCompoundDrawablePadding(compoundPadding);
    Context context = v.getContext();
    // Writes into the caller's TypedValue; its data holds the icon's resource id because
    // references are not resolved.
    context.getTheme().resolveAttribute(this.iconAttr, tmp, /* resolveRefs= */false);
    tv.setCompoundDrawablesWithIntrinsicBounds(tmp.data, 0, 0, 0);
  }

  private void setCounter(View view, int count) {
    TextView tv = (TextView)view;
    if(count == 0) {
      tv.setVisibility(View.GONE);
    }else {
      tv.setVisibility(View.VISIBLE);
      tv.setText(String.valueOf(count));
    }
  }

  @Override
  public boolean isClickable() {
    return true;
  }

  @Override
  public void onClick() {
    // The activity is opened through the listener's setPendingAction, not directly from the click.
    OpenTipsRunnable tipsRunnable = new OpenTipsRunnable(this);
    fragment.menuListener.setPendingAction(tipsRunnable);
  }

  @Override
  public int getId() {
    return this.id;
  }

  @Override
  public boolean onLongClick() {
    return false;
  }
}
