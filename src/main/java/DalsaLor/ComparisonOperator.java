package DalsaLor;

/** The operator of a comparison. */
public enum ComparisonOperator {
	EQUAL,
	NOT_EQUAL,
	LESS,
	GREATER,
	LIKE
}
