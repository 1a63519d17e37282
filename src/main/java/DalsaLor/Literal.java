package DalsaLor;

/** A literal value written in a statement. */
public class Literal implements Operand {
	private LiteralType type;
	private Value value;

	public Literal(LiteralType type, String text) {
		this.type = type;
		this.value = new Value(type == LiteralType.NULL ? null : text);
	}

	public LiteralType getType() {
		return type;
	}

	public Value getValue() {
		return value;
	}

	/** The text of a literal. */
	public static class Value {
		private String text;

		Value(String text) {
			this.text = text;
		}

		public String asString(String defaultValue) {
			return text == null ? defaultValue : text;
		}
	}
}
