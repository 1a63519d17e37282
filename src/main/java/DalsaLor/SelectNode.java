package DalsaLor;

/** A SELECT query: its FROM part (a join spec) and its WHERE condition. */
public class SelectNode extends QueryNode implements RewriteResult {
	private Condition where;

	public SelectNode(JoinSpec joinSpec, Condition where) {
		this.joinSpec = joinSpec;
		this.where = where;
	}

	public void setJoinSpec(JoinSpec joinSpec) {
		this.joinSpec = joinSpec;
	}

	public Condition getWhere() {
		return where;
	}

	public void setWhere(Condition where) {
		this.where = where;
	}

	@Override
	public SelectNode clone() {
		return (SelectNode) super.clone();
	}
}
