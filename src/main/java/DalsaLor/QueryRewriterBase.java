package DalsaLor;

import java.util.List;

/** Walks a statement's joins and column list; subclasses rewrite what they are handed. */
public abstract class QueryRewriterBase
{
	protected QueryClause clause;
	protected SelectStatement statement;

	/** Hands each join spec, then each column, to the hooks and puts back what they return. */
	public void rewrite(SelectStatement statement) throws Exception
	{
		this.statement = statement;

		clause = QueryClause.JOINS;
		List<JoinSpec> joins = statement.getJoins();
		for(int i=0; i< joins.size(); i++)
			joins.set(i, normalizeField(joins.get(i)));

		clause = QueryClause.COLUMNS;
		TermList<Term> terms = statement.getTerms();
		for(int i=0; i< terms.size(); i++)
		{
			if(terms.get(i) instanceof QueryColumn)
				terms.set(i, rewriteParameter((QueryColumn) terms.get(i)));
		}
	}

	protected JoinSpec normalizeField(JoinSpec joinSpec) throws Exception
	{
		return joinSpec;
	}

	protected QueryColumn rewriteParameter(QueryColumn field) throws Exception
	{
		return field;
	}
}
