package DalsaLor;

/** How a SQL dialect quotes names. */
public class SqlDialect {
    private String open;
    private String close;

    public SqlDialect(String open, String close) {
        this.open = open;
        this.close = close;
    }

    /** The name in quotes, a closing quote inside it doubled. */
    public String quote(String name) {
        return open + name.replace(close, close + close) + close;
    }
}
