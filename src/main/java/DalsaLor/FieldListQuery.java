/*
 * Passes its dialect and term list unchanged to ListQuery, adding nothing.
 */
package DalsaLor;

public class FieldListQuery extends ListQuery {
    public FieldListQuery(SqlDialect dialect, TermList<Term> list) {
        super(dialect, list);
    }
}
