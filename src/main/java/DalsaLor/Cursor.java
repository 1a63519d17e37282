package DalsaLor;

/**
 * Walks a sequence of values.
 */
public interface Cursor {
    boolean hasNext();

    Object next();
}
