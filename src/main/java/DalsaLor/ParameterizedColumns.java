/*
 * Query rewriter that, in the column list, replaces non-null constant column values with generated
 * parameters such as @param0 and adds matching entries to the shared ParameterList. It also
 * normalizes join left columns. paramNames starts with the existing names and grows with each new
 * one, so generated names never repeat.
 */
package DalsaLor;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

class ParameterizedColumns extends QueryRewriterBase
{
	private SchemaProvider schemaSource;
	private ParameterList parameters;
	private List<String> paramNames;

	public ParameterizedColumns(SchemaProvider schemaSource, ParameterList parameters)
	{
		this.schemaSource = schemaSource;
		this.parameters = parameters;
		this.paramNames = new ArrayList<String>();

		if( this.parameters != null )
		{
			for(int i=0; i< parameters.size(); i++)
				paramNames.add(parameters.get(i).getName());
		}
	}

	@Override
	protected JoinSpec normalizeField(JoinSpec joinSpec) throws Exception
	{
		// When normalizing changes the left column, the right column is replaced too only if it
		// named the same column ignoring case; otherwise the base class handles the join.
		String left = joinSpec.getLeftColumn();

		if(!StringUtil.isNullOrEmpty(left))
		{
			String csLeft = IdentifierUtil.normalizeName(left);

			if(!StringUtil.equalsIgnoreCase(left, csLeft))
			{
				String right = joinSpec.getRightColumn();

				if(StringUtil.equalsIgnoreCase(left, right))
					right = csLeft;

				return new JoinSpec(joinSpec.getJoinType(), joinSpec.getTableName(), csLeft, right, joinSpec.getOperator(), 
										joinSpec.getLeftTable(), joinSpec.getRightTable(), joinSpec.getAlias());
			}
		}

		return super.normalizeField(joinSpec);
	}

	@Override
	protected QueryColumn rewriteParameter(QueryColumn field) throws Exception
	{
		TableInfo cachedTable = null;

		// Only plain constant values in the COLUMNS clause are rewritten, and only when a
		// parameter list was given.
		if((clause == QueryClause.COLUMNS) && (parameters != null) && (field instanceof ColumnValue) && !field.isExpression())
		{
			ConstantValue constant = field.getConstant();
			ValueType type = constant.getType();

			if(type == ValueType.NULL)
				return field;

			// Example: with param0 and param1 taken, the search from 0 returns param2.
			String newParamName = uniqueName("param", paramNames, 0);
			ColumnValue result;

			if(field.hasAlias())
				result = new ColumnValue(field.getTable(), field.getName(), field.getAlias(), new ValueExpression("@" + newParamName));
			else
				result = new ColumnValue(field.getTable(), field.getName(), new ValueExpression("@" + newParamName));

			paramNames.add(newParamName);
			Parameter param;

			// Booleans and numbers map to BOOLEAN and DOUBLE; strings take the target column's SQL
			// type when the table has that column, else VARCHAR, and DATE or TIMESTAMP columns
			// read the value with a date default.
			if(type == ValueType.BOOLEAN)
				param = new Parameter(newParamName, Types.BOOLEAN, constant.getValue(false));
			else if(type == ValueType.NUMBER)
				param = new Parameter(newParamName, Types.DOUBLE, constant.getValue(0.0));
			else if(type == ValueType.STRING)
			{
				int paramType = Types.VARCHAR;

				if(cachedTable == null)
				{
					String tableName = IdentifierUtil.normalizeName(statement.getTableName());
					cachedTable = schemaSource.getTable(null, null, tableName);
				}

				String columnName = field.getName();

				if(cachedTable.hasColumn(columnName))
					paramType = cachedTable.getColumnType(columnName);

				if((paramType == Types.DATE) || (paramType == Types.TIMESTAMP))
					param = new Parameter(newParamName, paramType, constant.getValue(DateValue.defaultValue()));
				else
					param = new Parameter(newParamName, paramType, constant.getValue(""));
			}
			else
				param = new Parameter(newParamName, constant.getObject());

			parameters.add(param);
			return result;
		}
		else
			return super.rewriteParameter(field);
	}

	/**
	 * Tries base plus start, start+1 and so on until a name is free.
	 */
	private static String uniqueName(String baseName, List<String> names, int start)
	{
		for(int i=start; ; i++)
		{
			String newName = baseName + i;

			if(!names.contains(newName))
				return newName;
		}
	}
}
