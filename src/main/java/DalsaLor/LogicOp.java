package DalsaLor;

/** Short names for the logical operators. */
public interface LogicOp {
	LogicalOperator And = LogicalOperator.And;
}
