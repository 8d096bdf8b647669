/*
 * A spacer row in the side menu. It inflates the spacer layout, binds nothing, reports itself as
 * not clickable and returns false on a long click, so the press is not consumed. Only its id tells
 * one separator from another.
 */
package org.torbevex.android.downloader.fragments;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.torbevex.android.downloader.R;

class SeparatorMenuItem implements SideMenuItem {
  private final int id;
  final SideMenuFragment fragment;
  
  SeparatorMenuItem(SideMenuFragment fragment, int id) {
    this.fragment = fragment;
    this.id = id;
  }

  @Override
  public View createView(LayoutInflater inflater, ViewGroup parent) {
    return inflater.inflate(R.layout.li_side_menu_spacer, parent, false);
  }

  @Override
  public void bindView(View v, TypedValue tmp, int compoundPadding) {
    // DO NOTHING
  }

  @Override
  public void onClick() {
    // DO NOTHING
  }

  @Override
  public int getId() {
    return this.id;
  }

  @Override
  public boolean isClickable() {
    return false;
  }

  @Override
  public boolean onLongClick() {
    return false;
  }
}
