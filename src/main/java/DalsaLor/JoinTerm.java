package DalsaLor;

/** A join to a table spec on a condition. */
public class JoinTerm {
	private JoinType type;
	private JoinSpec spec;
	private Condition condition;

	public JoinTerm(JoinType type, JoinSpec spec, Condition condition) {
		this.type = type;
		this.spec = spec;
		this.condition = condition;
	}

	public JoinSpec getSpec() {
		return spec;
	}

	public Condition getCondition() {
		return condition;
	}

	public JoinType getType() {
		return type;
	}
}
