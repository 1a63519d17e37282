/*
 * Holds two conditions and the logical operator joining them. The getters return the sides as
 * Criteria, and nothing changes them after construction.
 */
package DalsaLor;

/** Two conditions joined by a logical operator. */
public class AndCondition extends Condition {
	private Condition left;
	private LogicalOperator operator;
	private Condition right;

	public AndCondition(Condition left, LogicalOperator operator, Condition right) {
		this.left = left;
		this.operator = operator;
		this.right = right;
	}

	public LogicalOperator getOperator() {
		return operator;
	}

	public Criteria getLeft() {
		return left;
	}

	public Criteria getRight() {
		return right;
	}
}
