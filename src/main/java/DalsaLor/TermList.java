package DalsaLor;

import java.util.ArrayList;

/** An ordered list of terms. */
public class TermList<T> extends ArrayList<T> {
}
