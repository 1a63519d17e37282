package DalsaLor;

/** A term naming a column. */
public class ColumnTerm extends Term {
	public ColumnTerm(String name) {
		super(name);
	}

	public ColumnTerm(String name, Literal expression) {
		super(name, expression);
	}
}
