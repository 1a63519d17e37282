package DalsaLor;

import java.util.Iterator;

/**
 * A cursor over an iterator.
 */
public class IteratorCursor implements Cursor {
    private Iterator _iterator;

    public IteratorCursor(Iterator iterator) {
        this._iterator = iterator;
    }

    public boolean hasNext() {
        return _iterator.hasNext();
    }

    public Object next() {
        return _iterator.next();
    }
}
