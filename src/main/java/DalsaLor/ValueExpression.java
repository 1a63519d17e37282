package DalsaLor;

/** A value written into a query as text: a typed constant, or an expression such as a parameter name. */
public class ValueExpression {
	private ValueType type;
	private String text;

	public ValueExpression(ValueType type, String text) {
		this.type = type;
		this.text = text;
	}

	public ValueExpression(String text) {
		this(null, text);
	}

	public ValueType getType() {
		return type;
	}

	public String getText() {
		return text;
	}
}
