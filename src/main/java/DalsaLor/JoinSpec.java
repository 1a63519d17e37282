/*
 * Holds one FROM-clause table in one of two shapes, chosen by the constructor. The list shape
 * fills catalog, schema, name, alias, the following join, the next spec, subquery, function,
 * columns and hints. The column shape fills joinType, table name, both columns, operator, both
 * tables and alias. Fields of the other shape stay null, and only the alias can change once the
 * spec is built.
 */
package DalsaLor;

/**
 * A table of a FROM clause: its name and alias, the join that follows it and the next table of the
 * list; or, in the column form, a join of two tables on leftColumn operator rightColumn.
 */
public class JoinSpec {
	private String catalog;
	private String schema;
	private String name;
	private String alias;
	private JoinTerm join;
	private JoinSpec next;
	private Object subquery;
	private Object function;
	private Object columns;
	private Object hints;
	/**
	 * Set only by the column-shape constructor; it is null for a list-shape spec.
	 */
	private JoinType joinType;
	private String leftColumn;
	private String rightColumn;
	private String operator;
	private String leftTable;
	private String rightTable;

	public JoinSpec(String catalog, String schema, String name, String alias, JoinTerm join, JoinSpec next,
			Object subquery, Object function, Object columns, Object hints) {
		this.catalog = catalog;
		this.schema = schema;
		this.name = name;
		this.alias = alias;
		this.join = join;
		this.next = next;
		this.subquery = subquery;
		this.function = function;
		this.columns = columns;
		this.hints = hints;
	}

	/**
	 * Leaves columns and hints null.
	 */
	public JoinSpec(String catalog, String schema, String name, String alias, JoinTerm join, JoinSpec next,
			Object subquery, Object function) {
		this(catalog, schema, name, alias, join, next, subquery, function, null, null);
	}

	/**
	 * The table name goes into name, so getName and getTableName return the same value in either
	 * shape.
	 */
	public JoinSpec(JoinType joinType, String tableName, String leftColumn, String rightColumn, String operator,
			String leftTable, String rightTable, String alias) {
		this.joinType = joinType;
		this.name = tableName;
		this.leftColumn = leftColumn;
		this.rightColumn = rightColumn;
		this.operator = operator;
		this.leftTable = leftTable;
		this.rightTable = rightTable;
		this.alias = alias;
	}

	public JoinTerm getJoin() {
		return join;
	}

	public JoinSpec getNext() {
		return next;
	}

	public String getCatalog() {
		return catalog;
	}

	public String getSchema() {
		return schema;
	}

	public String getName() {
		return name;
	}

	public String getAlias() {
		return alias;
	}

	/**
	 * The only setter in the class.
	 */
	public void setAlias(String alias) {
		this.alias = alias;
	}

	public Object getSubquery() {
		return subquery;
	}

	public Object getFunction() {
		return function;
	}

	public Object getColumns() {
		return columns;
	}

	public Object getHints() {
		return hints;
	}

	public String getLeftColumn() {
		return leftColumn;
	}

	public String getRightColumn() {
		return rightColumn;
	}

	public JoinType getJoinType() {
		return joinType;
	}

	public String getTableName() {
		return name;
	}

	public String getOperator() {
		return operator;
	}

	public String getLeftTable() {
		return leftTable;
	}

	public String getRightTable() {
		return rightTable;
	}
}
