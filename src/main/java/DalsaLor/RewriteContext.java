package DalsaLor;

/** The state of one rewrite pass. */
public class RewriteContext {
}
