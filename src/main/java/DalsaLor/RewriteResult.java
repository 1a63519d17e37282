package DalsaLor;

/** What a query rewriter gives back. */
public interface RewriteResult {
}
