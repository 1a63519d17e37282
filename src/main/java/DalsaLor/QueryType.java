package DalsaLor;

/**
 * The kind of a parsed statement.
 */
public enum QueryType {
    SELECT,
    INSERT,
    UPDATE,
    DELETE
}
