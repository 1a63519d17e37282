/*
 * Gives each FROM-clause subquery without an alias a generated one of the form subqueryN, then
 * rewrites that subquery's own FROM clause under a child context. The names used in the clause are
 * collected in lower case first, so a generated name never clashes with one of them. The number
 * comes from the outermost context and keeps counting across nesting. A subquery that is not a
 * query node is added to the shared error list, not thrown.
 */
package DalsaLor;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Gives each subquery of a FROM clause that has no alias an anonymous one, nested subqueries too. */
public class SubqueryRewriter
{
	private SubqueryContext context;
	private List<Exception> errors;

	public SubqueryRewriter(SubqueryContext context, List<Exception> errors)
	{
		this.context = context;
		this.errors = errors;
	}

	public void rewrite(QueryNode node, QueryRequest request)
	{
		Set<String> used = new HashSet<String>();
		// Collects all names before any rewrite, so a later alias still blocks an earlier
		// generated one.
		collectNames(node.getJoinSpec(), used);
		rewriteSpecs(node.getJoinSpec(), used, request);
	}

	private void rewriteSpecs(JoinSpec spec, Set<String> used, QueryRequest request)
	{
		// Walks the chain through getNext and descends into the spec of each join.
		for(; spec != null; spec = spec.getNext())
		{
			Object subquery = spec.getSubquery();
			if(subquery instanceof QueryNode)
			{
				if(StringUtil.isNullOrEmpty(spec.getAlias()))
				{
					String alias;
					// If "Subquery1" is already taken, that number is used up and the next try is
					// "subquery2"; numbers can skip.
					do
						alias = "subquery" + context.nextAliasNumber();
					while(!used.add(alias.toLowerCase()));
					spec.setAlias(alias);
				}
				// The child context points at this one, so nested aliases draw numbers from the
				// same counter.
				new SubqueryRewriter(new SubqueryContext(context, errors), errors).rewrite((QueryNode) subquery, request);
			}
			else if(subquery != null)
				errors.add(new SQLException("Cannot rewrite the subquery " + subquery + ": it is not a query node."));
			if(spec.getJoin() != null)
				rewriteSpecs(spec.getJoin().getSpec(), used, request);
		}
	}

	private static void collectNames(JoinSpec spec, Set<String> used)
	{
		for(; spec != null; spec = spec.getNext())
		{
			if(spec.getAlias() != null)
				used.add(spec.getAlias().toLowerCase());
			if(spec.getJoin() != null)
				collectNames(spec.getJoin().getSpec(), used);
		}
	}
}
