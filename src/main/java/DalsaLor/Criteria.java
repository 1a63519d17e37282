package DalsaLor;

/** The search criteria of a statement (its WHERE part). */
public interface Criteria extends Operand {
}
