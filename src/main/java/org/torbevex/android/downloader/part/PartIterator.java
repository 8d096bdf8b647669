/*
 * Walks the part chain through next links, starting from the manager's head as it was when the
 * iterator was created. Callers must check hasNext first, because nextPart dereferences the
 * current part, and removal is not supported.
 */
package org.torbevex.android.downloader.part;

import java.util.Iterator;

class PartIterator
	implements Iterator
{
    final PartManager manager;
    private Part current;

    PartIterator(PartManager manager)
    {
        this.manager = manager;
        this.current = manager.head;
    }

    @Override
    public Object next() {
        return nextPart();
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    public Part nextPart() {
        Part part = this.current;
        this.current = this.current.next;
        return part;
    }

    @Override
    public boolean hasNext() {
        return this.current != null;
    }
}
