package DalsaLor;

/** A query of the tree a rewriter works on. */
public abstract class QueryNode implements Cloneable {
	protected JoinSpec joinSpec;

	public JoinSpec getJoinSpec() {
		return joinSpec;
	}

	@Override
	public QueryNode clone() {
		try {
			return (QueryNode) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
