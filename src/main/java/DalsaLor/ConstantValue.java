package DalsaLor;

/** A typed constant of a statement, read as the type of the default given. */
public class ConstantValue
{
	private ValueType type;
	private String text;

	public ConstantValue(ValueType type, String text)
	{
		this.type = type;
		this.text = text;
	}

	public ValueType getType()
	{
		return type;
	}

	public boolean getValue(boolean defaultValue)
	{
		return text == null ? defaultValue : Boolean.parseBoolean(text.trim());
	}

	public double getValue(double defaultValue)
	{
		return text == null ? defaultValue : Double.parseDouble(text.trim());
	}

	public String getValue(String defaultValue)
	{
		return text == null ? defaultValue : text;
	}

	public DateValue getValue(DateValue defaultValue)
	{
		return text == null ? defaultValue : DateValue.parse(text);
	}

	/** The value as its type's Java object; null for NULL. */
	public Object getObject()
	{
		if(type == ValueType.NULL || text == null)
			return null;
		if(type == ValueType.BOOLEAN)
			return getValue(false);
		if(type == ValueType.NUMBER)
			return getValue(0.0);
		if(type == ValueType.DATETIME)
			return DateValue.parse(text);
		return text;
	}
}
