/*
 * Pairs a row id with its order number and compares only by order number, so a sorted collection
 * of these keys yields row ids in ascending order; the owner reference is stored but not read
 * here.
 */
package org.torbevex.android.downloader.data;

final class OrderKey implements Comparable {

    final LoadDataAccess2 owner;
    long rowId;
    long order;

    @Override
    public int compareTo(Object another) {
        return this.compareOrder((OrderKey) another);
    }

    public OrderKey(LoadDataAccess2 owner, long rowId, long order) {
        this.owner = owner;
        this.rowId = rowId;
        this.order = order;
    }

    public int compareOrder(OrderKey another) {
        return order > another.order ? 1 : order == another.order ? 0 : -1;
    }

}
