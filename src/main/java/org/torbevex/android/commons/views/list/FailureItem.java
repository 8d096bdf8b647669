/*
 * Wraps an exception thrown by a fetch, stored as a list item.
 */
package org.torbevex.android.commons.views.list;

final class FailureItem {
    Exception exception;

    public FailureItem(Exception exception) {
        this.exception = exception;
    }
}
