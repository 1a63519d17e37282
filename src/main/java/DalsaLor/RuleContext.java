package DalsaLor;

/**
 * The context a rule is evaluated in.
 */
class RuleContext {
}
