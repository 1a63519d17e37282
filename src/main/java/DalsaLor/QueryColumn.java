package DalsaLor;

/** A column of a statement's column list: table, name, alias and, if set, its value. */
public class QueryColumn extends Term
{
	private String table;
	private String alias;
	private ValueExpression value;

	public QueryColumn(String table, String name, String alias, ValueExpression value)
	{
		super(name);
		this.table = table;
		this.alias = alias;
		this.value = value;
	}

	/** True when the value is an expression rather than a typed constant. */
	public boolean isExpression()
	{
		return value != null && value.getType() == null;
	}

	public ConstantValue getConstant()
	{
		return value == null || value.getType() == null ? null : new ConstantValue(value.getType(), value.getText());
	}

	public ValueExpression getValue()
	{
		return value;
	}

	public boolean hasAlias()
	{
		return !StringUtil.isNullOrEmpty(alias);
	}

	public String getTable()
	{
		return table;
	}

	public String getAlias()
	{
		return alias;
	}
}
