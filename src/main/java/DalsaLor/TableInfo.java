package DalsaLor;

import java.util.HashMap;
import java.util.Map;

/** A table of the schema and the SQL types of its columns, found by normalized name. */
public class TableInfo
{
	private String name;
	private Map<String, Integer> columns = new HashMap<String, Integer>();

	public TableInfo(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public void addColumn(String column, int type)
	{
		columns.put(IdentifierUtil.normalizeName(column), type);
	}

	public boolean hasColumn(String column)
	{
		return columns.containsKey(IdentifierUtil.normalizeName(column));
	}

	public int getColumnType(String column)
	{
		return columns.get(IdentifierUtil.normalizeName(column));
	}
}
