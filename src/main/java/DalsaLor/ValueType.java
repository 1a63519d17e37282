package DalsaLor;

/** The type of a value in a rewritten query. */
public enum ValueType {
	NULL,
	BOOLEAN,
	NUMBER,
	STRING,
	DATETIME
}
