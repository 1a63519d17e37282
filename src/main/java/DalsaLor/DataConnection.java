package DalsaLor;

/** A connection an expression is evaluated on. */
public interface DataConnection {
}
