package DalsaLor;

/** Looks up a table of the schema. */
public interface SchemaProvider
{
	TableInfo getTable(String catalog, String schema, String table) throws Exception;
}
