package DalsaLor;

/** A column given a value: a constant or an expression. */
public class ColumnValue extends QueryColumn
{
	public ColumnValue(String table, String name, String alias, ValueExpression value)
	{
		super(table, name, alias, value);
	}

	public ColumnValue(String table, String name, ValueExpression value)
	{
		super(table, name, null, value);
	}
}
