package DalsaLor;

/**
 * A rule that evaluates to YES for any context.
 */
final class AlwaysAllowRule extends Rule {
    public AlwaysAllowRule(String ruleName) {
        super(ruleName);
    }

    @Override
    public void apply(RuleContext context, Decision decision) {
    }

    @Override
    public Decision evaluate(RuleContext context) {
        return Decision.YES;
    }

    @Override
    public Object clone() {
        // The rule has no state, so the instance itself is shared.
        return this;
    }
}
