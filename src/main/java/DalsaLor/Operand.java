package DalsaLor;

/** Anything that can stand on one side of a condition: a term, a literal or a condition. */
public interface Operand {
}
