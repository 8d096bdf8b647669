/*
 * Key used by LoadDataAccess.sortIdsByOrder, which stores these in a TreeSet; comparison looks
 * only at order, so iterating the set yields rowId values in ascending order_num.
 */
package org.torbevex.android.downloader.data;

import android.support.annotation.NonNull;

final class RowOrderKey implements Comparable {

    final LoadDataAccess owner;
    long rowId;
    long order;

    @Override
    public int compareTo(@NonNull Object another) {
        return this.compareOrder((RowOrderKey) another);
    }

    public RowOrderKey(LoadDataAccess owner, long rowId, long order) {
        this.owner = owner;
        this.rowId = rowId;
        this.order = order;
    }

    public int compareOrder(@NonNull RowOrderKey another) {
        return order > another.order ? 1 : order == another.order ? 0 : -1;
    }

}
