/*
 * The contract for side menu rows: createView inflates a row, bindView fills it using a shared
 * TypedValue scratch value, and onLongClick returns whether it consumed the press.
 */
package org.torbevex.android.downloader.fragments;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

interface SideMenuItem {
  int getId();
  View createView(LayoutInflater inflater, ViewGroup parent);
  void bindView(View v, TypedValue tmp, int compoundPadding);
  void onClick();
  boolean onLongClick();
  boolean isClickable();
}
