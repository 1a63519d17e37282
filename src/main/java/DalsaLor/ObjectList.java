package DalsaLor;

import java.util.ArrayList;

/**
 * A list of values in the order they were added.
 */
class ObjectList extends ArrayList<Object> {
}
