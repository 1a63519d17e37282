package DalsaLor;

/** The kind of a literal. */
public enum LiteralType {
	NULL,
	STRING,
	NUMBER,
	BOOLEAN,
	DATETIME
}
