package DalsaLor;

import java.sql.Types;

/** A named statement parameter with its SQL type (a java.sql.Types number) and value. */
public class Parameter
{
	private String name;
	private int type;
	private Object value;

	public Parameter(String name, int type, Object value)
	{
		this.name = name;
		this.type = type;
		this.value = value;
	}

	public Parameter(String name, Object value)
	{
		this(name, Types.OTHER, value);
	}

	public String getName()
	{
		return name;
	}

	public int getType()
	{
		return type;
	}

	public Object getValue()
	{
		return value;
	}
}
