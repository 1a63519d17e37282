/*
 * Checks that NodeVisitor walks the subqueries of a QueryRequest and names unnamed ones subqueryN,
 * skipping numbers already in use. It appends errors to the caller's list and keeps the earlier
 * entry.
 */
package DalsaLor;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class NodeVisitorTest
{
	private static JoinSpec subquery(Object query, String alias, JoinSpec next)
	{
		return new JoinSpec(null, null, null, alias, null, next, query, null);
	}

	@Test
	void supportedNodesGetAnonymousAliasesAndErrorsCollect()
	{
		// "subquery1" is taken by named, so unnamed becomes subquery2 and the inner subquery
		// nested in it becomes subquery3. The outer one is numbered first.
		JoinSpec inner = subquery(new SelectNode(null, null), null, null);
		JoinSpec named = subquery(new SelectNode(null, null), "subquery1", null);
		JoinSpec unnamed = subquery(new SelectNode(inner, null), null, named);
		JoinSpec text = subquery("SELECT 1", "t", null);
		JoinSpec skipped = subquery(new SelectNode(null, null), null, null);
		QueryNode unsupported = new QueryNode() { { joinSpec = skipped; } };
		List<Exception> errors = new ArrayList<Exception>();
		errors.add(new Exception("earlier"));

		new NodeVisitor(new QueryRequest(new SelectNode(unnamed, null), unsupported, new SelectNode(text, null)), errors).visit();

		// The subquery under the anonymous QueryNode stays unnamed. The list ends with the earlier
		// error plus one that quotes the text subquery "SELECT 1".
		assertEquals("subquery2", unnamed.getAlias());
		assertEquals("subquery3", inner.getAlias());
		assertEquals("subquery1", named.getAlias());
		assertNull(skipped.getAlias());
		assertEquals(2, errors.size());
		assertTrue(errors.get(1).getMessage().contains("SELECT 1"));
	}
}
