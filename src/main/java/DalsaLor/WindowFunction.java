package DalsaLor;

/**
 * Base of the window functions: holds the factory, parameters, kind and name its subclass passes.
 */
class WindowFunction
{
	protected final OperatorFactory factory;

	protected final OperatorParameters params;

	protected final int kind;

	protected final String name;

	public WindowFunction(OperatorFactory factory, OperatorParameters params, int kind, String name)
			throws Exception
	{
		this.factory = factory;
		this.params = params;
		this.kind = kind;
		this.name = name;
	}

	protected QueryOperator createWindowOperator(OperatorDefinition op)
			throws Exception
	{
		return new QueryOperator(this, op);
	}
}
