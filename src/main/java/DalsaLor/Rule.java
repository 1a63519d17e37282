package DalsaLor;

/**
 * Base of the rules: a named check that decides for a context.
 */
abstract class Rule {
    protected final String name;

    protected Rule(String name) {
        this.name = name;
    }

    public abstract void apply(RuleContext context, Decision decision);

    public abstract Decision evaluate(RuleContext context);
}
