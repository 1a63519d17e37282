package DalsaLor;

/** A column list built from terms, each name quoted as the dialect does ('*' stays bare). */
public class ListQuery {
    private SqlDialect dialect;
    private TermList<Term> terms;

    public ListQuery(SqlDialect dialect, TermList<Term> terms) {
        this.dialect = dialect;
        this.terms = terms;
    }

    public String getText() {
        StringBuilder text = new StringBuilder();
        for (Term term : terms) {
            if (text.length() > 0) {
                text.append(", ");
            }
            text.append(term instanceof WildcardTerm ? "*" : dialect.quote(term.getName()));
        }
        return text.toString();
    }
}
