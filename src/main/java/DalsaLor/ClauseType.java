package DalsaLor;

/** The clause of a query a reference is made from. */
public enum ClauseType {
	Select,
	Join,
	Where
}
