/*
 * Checks that ParameterizedColumns.rewrite turns the constant terms of a SelectStatement into
 * named parameters typed from the schema, adds them to the given ParameterList and normalizes
 * bracketed join columns. The schema callback gives SQL types per column. NULL constants,
 * unbracketed joins and every term when no list is given stay the same objects.
 */
package DalsaLor;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Types;
import org.junit.jupiter.api.Test;

class ParameterizedColumnsTest
{
	private static ColumnValue value(String name, ValueType type, String text)
	{
		return new ColumnValue(null, name, new ValueExpression(type, text));
	}

	@Test
	void constantsBecomeTypedParametersAndJoinColumnsAreNormalized() throws Exception
	{
		// The callback sees the table name upper-cased although the statement was built with
		// "people"; only name and born get a type from it.
		SchemaProvider schema = (catalog, sch, table) -> {
			assertEquals("PEOPLE", table);
			TableInfo info = new TableInfo(table);
			info.addColumn("name", Types.NVARCHAR);
			info.addColumn("born", Types.DATE);
			return info;
		};
		ParameterList params = new ParameterList();
		// param0 is already taken, so the rewrite numbers new parameters from param1 and the list
		// ends with six entries.
		params.add(new Parameter("param0", "taken"));
		SelectStatement statement = new SelectStatement("people");
		ColumnValue nullValue = value("note", ValueType.NULL, null);
		statement.getTerms().add(value("name", ValueType.STRING, "abc"));
		statement.getTerms().add(new ColumnValue("p", "score", "s", new ValueExpression(ValueType.NUMBER, "1.5")));
		statement.getTerms().add(value("active", ValueType.BOOLEAN, "TRUE"));
		statement.getTerms().add(value("born", ValueType.STRING, "2020-02-03"));
		statement.getTerms().add(value("city", ValueType.STRING, "Oslo"));
		statement.getTerms().add(nullValue);
		JoinSpec quoted = new JoinSpec(JoinType.INNER, "orders", "[CustId]", "[custid]", "=", "people", "orders", "o");
		JoinSpec plain = new JoinSpec(JoinType.LEFT, "items", "id", "item_id", "=", "orders", "items", "i");
		statement.getJoins().add(quoted);
		statement.getJoins().add(plain);

		new ParameterizedColumns(schema, params).rewrite(statement);

		String[] names = {"@param1", "@param2", "@param3", "@param4", "@param5"};
		for(int i=0; i< names.length; i++)
			assertEquals(names[i], ((QueryColumn) statement.getTerms().get(i)).getValue().getText());
		assertEquals("s", ((QueryColumn) statement.getTerms().get(1)).getAlias());
		assertSame(nullValue, statement.getTerms().get(5));
		// The schema decides where it has the column (name NVARCHAR, and born DATE even for a
		// STRING constant); otherwise the constant does: 1.5 gives DOUBLE, TRUE gives BOOLEAN and
		// city gives VARCHAR.
		int[] types = {Types.NVARCHAR, Types.DOUBLE, Types.BOOLEAN, Types.DATE, Types.VARCHAR};
		Object[] values = {"abc", 1.5, true, "2020-02-03 00:00:00", "Oslo"};
		assertEquals(6, params.size());
		for(int i=0; i< types.length; i++)
		{
			Parameter p = params.get(i + 1);
			assertEquals(names[i].substring(1), p.getName());
			assertEquals(types[i], p.getType());
			assertEquals(values[i], p.getValue() instanceof DateValue ? p.getValue().toString() : p.getValue());
		}

		JoinSpec normalized = statement.getJoins().get(0);
		// Brackets are stripped and the right column takes the left column's spelling, so [custid]
		// also reads CustId.
		assertEquals("CustId", normalized.getLeftColumn());
		assertEquals("CustId", normalized.getRightColumn());
		assertEquals(JoinType.INNER, normalized.getJoinType());
		assertEquals("orders", normalized.getTableName());
		assertEquals("o", normalized.getAlias());
		assertSame(plain, statement.getJoins().get(1));

		SelectStatement noList = new SelectStatement("people");
		ColumnValue constant = value("name", ValueType.STRING, "abc");
		noList.getTerms().add(constant);
		// With a null list nothing is rewritten.
		new ParameterizedColumns(schema, null).rewrite(noList);
		assertSame(constant, noList.getTerms().get(0));
	}
}
