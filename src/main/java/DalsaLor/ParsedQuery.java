package DalsaLor;

/**
 * A statement with its type and text, as a command receives it.
 */
public class ParsedQuery {
    private QueryType type;
    private String text;
    private SelectStatement statement;

    public ParsedQuery(QueryType type, String text, SelectStatement statement) {
        this.type = type;
        this.text = text;
        this.statement = statement;
    }

    public QueryType getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public SelectStatement getStatement() {
        return statement;
    }
}
