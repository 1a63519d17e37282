package DalsaLor;

/** The part of a statement a rewriter is walking. */
public enum QueryClause {
	JOINS,
	COLUMNS
}
