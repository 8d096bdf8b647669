/*
 * A side menu row for one MIME group that shows its title, a themed icon and five status counters
 * from its counts field. Taps and long presses forward the groupId, flagged with longClick, to the
 * fragment's menuListener when a listener is set.
 */
package org.torbevex.android.downloader.fragments;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.data.StatusCounts;

class MimeGroupMenuItem implements SideMenuItem {
  int id;
  int groupId;
  int titleRes;
  int iconAttr;
  int extra;
  /**
   * The counts are read on every bindView, so updating these values and binding the row again
   * refreshes the counters.
   */
  StatusCounts counts;
  final SideMenuFragment fragment;

  public MimeGroupMenuItem(SideMenuFragment fragment, int id, int groupId,
      int titleRes, int iconAttr, int extra) {
    this.fragment = fragment;
    this.id = id;
    this.groupId = groupId;
    this.titleRes = titleRes;
    this.iconAttr = iconAttr;
    this.extra = extra;
    this.counts = new StatusCounts();
  }

  @Override
  public int getId() {
    return this.id;
  }

  @Override
  public View createView(LayoutInflater inflater, ViewGroup parent) {
    return inflater.inflate(R.layout.li_side_mime_group_menu, parent, false);
  }

  @Override
  public void bindView(View v, TypedValue tmp, int compoundPadding) {
    TextView tv = (TextView)v.findViewById(android.R.id.text1);
    tv.setText(this.titleRes);
    setCounter(v.findViewById(R.id.counter_completed), counts.completed);
    setCounter(v.findViewById(R.id.counter_in_progress), counts.inProgress);
    setCounter(v.findViewById(R.id.counter_paused), counts.paused);
    setCounter(v.findViewById(R.id.counter_failed), counts.failed);
    setCounter(v.findViewById(R.id.counter_pending), counts.pending);
    tv.setCompoundDrawablePadding(compoundPadding);
    Context context = v.getContext();
    // Overwrites the caller's shared TypedValue; with resolveRefs false its data is the icon's
    // drawable resource id.
    context.getTheme().resolveAttribute(this.iconAttr, tmp, /* resolveRefs= */false);
    tv.setCompoundDrawablesWithIntrinsicBounds(tmp.data, 0, 0, 0);
  }

  /**
   * A zero count hides the counter entirely, and any other count is shown as decimal text. For
   * example, completed 3 and failed 0 show only the completed counter, reading 3.
   */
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
    if(this.fragment.menuListener != null) {
      this.fragment.menuListener.onMimeGroupSelected(this.groupId, /*longClick=*/false);
    }
  }
  
  @Override
  public boolean onLongClick() {
    // The long press is reported as consumed only when a listener received it; with no listener it
    // returns false.
    boolean consumed;
    if(this.fragment.menuListener == null) {
      consumed = false;
    }else {
      consumed = true;
      this.fragment.menuListener.onMimeGroupSelected(this.groupId, /*longClick=*/true);
    }
    return consumed;
  }
}
