/*
 * Holds a comparison's operator and its two operands. getLeftName and getRightName give a side's
 * name only when that side is a Term, and null otherwise.
 */
package DalsaLor;

/** A comparison of two operands, such as name = 'x'. */
public class Comparison extends Condition {
	private Operand left;
	private ComparisonOperator operator;
	private Operand right;

	public Comparison(Operand left, ComparisonOperator operator, Operand right) {
		this.left = left;
		this.operator = operator;
		this.right = right;
	}

	public ComparisonOperator getOperator() {
		return operator;
	}

	public Operand getLeft() {
		return left;
	}

	public Operand getRight() {
		return right;
	}

	public String getLeftName() {
		return left instanceof Term ? ((Term) left).getName() : null;
	}

	public String getRightName() {
		return right instanceof Term ? ((Term) right).getName() : null;
	}
}
