/*
 * Relays data-set changes from the wrapped adapter to the observer registered on ReorderAdapter.
 * When a post-drop remapping is active, it first ends it with deactivate, so rows are then read in
 * the delegate's own order.
 */
package org.torbevex.android.commons.views.mutablelist;

import android.database.DataSetObserver;

class AdapterObserver extends DataSetObserver {

  final ReorderAdapter owner;

  AdapterObserver(ReorderAdapter owner) {
    this.owner = owner;
  }

  @Override
  public void onChanged() {
    if (owner.active) {
      owner.deactivate();
    }
    super.onChanged();
    if (owner.observer != null) owner.observer.onChanged();
  }

  @Override
  public void onInvalidated() {
    if (owner.active) {
      owner.deactivate();
    }
    super.onInvalidated();
    if (owner.observer != null) owner.observer.onInvalidated();
  }

}
