package DalsaLor;

/**
 * An operator of a query: the window function it comes from and its definition.
 */
class QueryOperator
{
	protected final WindowFunction function;

	protected final OperatorDefinition definition;

	public QueryOperator(WindowFunction function, OperatorDefinition definition)
	{
		this.function = function;
		this.definition = definition;
	}
}
