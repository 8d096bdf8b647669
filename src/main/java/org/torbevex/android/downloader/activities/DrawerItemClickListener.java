package org.torbevex.android.downloader.activities;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

/**
 * Maps drawer rows to navigation actions. The first six positions are fixed entries, and the rows
 * after them are open tabs.
 */
class DrawerItemClickListener implements AdapterView.OnItemClickListener {
  private static final int POSITION_START_PAGE = 0;
  private static final int POSITION_BOOKMARKS = 1;
  private static final int POSITION_HISTORY = 2;
  private static final int POSITION_NEW_TAB = 3;
  private static final int POSITION_LOADING_LIST = 4;
  private static final int POSITION_EXIT = 5;

  final BetterBrowserActivity browserActivity;

  DrawerItemClickListener(BetterBrowserActivity browserActivity) {
    this.browserActivity = browserActivity;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int pos,
                          long id) {
    // Each branch only queues a Runnable; BrowserDrawerToggle runs it once the drawer has closed,
    // and a later click before then replaces it.
    if (pos == POSITION_START_PAGE) {
      browserActivity.pendingNavigation = new StartPageNavigation(this);
    } else if (pos == POSITION_BOOKMARKS) {
      browserActivity.pendingNavigation = new BookmarksNavigation(this);
    } else if (pos == POSITION_HISTORY) {
      browserActivity.pendingNavigation = new HistoryNavigation(this);
    } else if (pos == POSITION_EXIT) {
      browserActivity.pendingNavigation = new ExitNavigation(this);
    } else if (pos == POSITION_NEW_TAB) {
      browserActivity.pendingNavigation = new NewTabNavigation(this);
    } else if (pos == POSITION_LOADING_LIST) {
      browserActivity.pendingNavigation = new LoadingListNavigation(this);
    } else {
      // Tab rows hold fragment tags as their items. Example: position 6 gives the first tab's tag;
      // if no fragment has that tag, the queued FragmentNavigation does nothing.
      Fragment fragToOpen = browserActivity.getSupportFragmentManager().findFragmentByTag((String) parent.getItemAtPosition(pos));
      browserActivity.pendingNavigation = new FragmentNavigation(this, fragToOpen);
    }

    browserActivity.drawerLayout.closeDrawers();
  }
}
