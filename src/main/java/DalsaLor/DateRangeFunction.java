package DalsaLor;

/** A date function naming a period, given by its start and end. */
public abstract class DateRangeFunction
{
	protected FunctionContext context;

	protected DateRangeFunction(FunctionContext context)
	{
		this.context = context;
	}

	public abstract String getPeriodName();

	public abstract ValueExpression nextWeekStart();

	public abstract ValueExpression nextWeekEnd();
}
