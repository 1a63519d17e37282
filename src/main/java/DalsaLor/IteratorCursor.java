/*
 * Adapts an Iterator to Cursor by passing hasNext and next straight through to the iterator it was
 * given.
 */
package DalsaLor;

import java.util.Iterator;

/**
 * A cursor over an iterator.
 */
public class IteratorCursor implements Cursor {
    private Iterator iterator;

    public IteratorCursor(Iterator iterator) {
        this.iterator = iterator;
    }

    public boolean hasNext() {
        return iterator.hasNext();
    }

    public Object next() {
        return iterator.next();
    }
}
