package DalsaLor;

/**
 * Outcome of a rule.
 */
enum Decision {
    YES
}
