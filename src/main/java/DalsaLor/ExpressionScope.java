package DalsaLor;

/** The scope (the enclosing parentheses) an expression was parsed in. */
public class ExpressionScope {
}
