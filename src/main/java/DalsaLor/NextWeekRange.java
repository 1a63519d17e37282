/*
 * Supplies the NEXT_WEEK period bounds as DATETIME values in the context's date format, counted
 * from today and cut to midnight.
 */
package DalsaLor;

class NextWeekRange extends DateRangeFunction
{
	public NextWeekRange(FunctionContext context)
	{
		super(context);
	}

	@Override
	public String getPeriodName()
	{
		return "NEXT_WEEK";
	}

	@Override
	public ValueExpression nextWeekStart()
	{
		DateValue date = new DateValue();
		// Moves ahead 7 minus the day of week; with day of week 3 the start is 4 days on and the
		// end, seven days later, 11 days on, both at 00:00:00.
		date.addDays(7 - date.getDayOfWeek());
		date = new DateValue(date.getYear(), date.getMonth(), date.getDay(), 0, 0, 0);

		return new ValueExpression(ValueType.DATETIME, context.getDateFormat().format(date));
	}

	@Override
	public ValueExpression nextWeekEnd()
	{
		DateValue date = new DateValue();
		date.addDays(7 - date.getDayOfWeek() + 7);
		date = new DateValue(date.getYear(), date.getMonth(), date.getDay(), 0, 0, 0);
		
		return new ValueExpression(ValueType.DATETIME, context.getDateFormat().format(date));
	}
}
