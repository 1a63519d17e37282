package DalsaLor;

/** A named term of a statement's column list, with the value assigned to it if any. */
public class Term implements Operand {
	private String name;
	private Literal expression;

	public Term(String name) {
		this(name, null);
	}

	public Term(String name, Literal expression) {
		this.name = name;
		this.expression = expression;
	}

	public String getName() {
		return name;
	}

	public Literal getExpression() {
		return expression;
	}
}
