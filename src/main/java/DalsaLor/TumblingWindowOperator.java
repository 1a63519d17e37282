/*
 * Window operator that passes 3 and "TumblingWindow" to WindowFunction and hands window-operator
 * creation unchanged to the base class.
 */
package DalsaLor;

class TumblingWindowOperator
		extends WindowFunction
{
	public TumblingWindowOperator(OperatorFactory factory, OperatorParameters params)
			throws Exception
	{
		super(factory, params, 3, "TumblingWindow");
	}

	@Override
	protected QueryOperator createWindowOperator(OperatorDefinition op)
			throws Exception
	{
		return super.createWindowOperator(op);
	}
}
