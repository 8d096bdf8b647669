/*
 * Receives menu actions as pending Runnables, and MIME group selections.
 */
package org.torbevex.android.downloader.fragments;

/**
 * Callbacks for the menu.
 */
public interface SideMenuListener {
  void setPendingAction(Runnable action);
  void onMimeGroupSelected(int groupId, boolean longClick);
}
