/*
 * Tests JoinFilterRewriter. A filter that QueryContext marks as referenced from a join clause is
 * moved out of an inner join's ON condition into WHERE, and the result is a new SelectNode while
 * the original stays as it was. A left join, or a query with no join, makes run return null.
 */
package DalsaLor;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class JoinFilterRewriterTest {
	private static Comparison eq(String column, String value) {
		return new Comparison(new ColumnTerm(column), ComparisonOperator.EQUAL, new Literal(LiteralType.NUMBER, value));
	}

	private static JoinSpec table(String name, String alias, JoinTerm join) {
		return new JoinSpec(null, null, name, alias, join, null, null, null);
	}

	@Test
	void referencedTermOfInnerJoinMovesToWhere() throws Exception {
		// The ON condition is keys AND filter. Only filter is registered as a join reference, so
		// keys must stay in the join.
		Comparison keys = new Comparison(new ColumnTerm("a.id"), ComparisonOperator.EQUAL, new ColumnTerm("b.id"));
		Comparison filter = eq("b.x", "5");
		Comparison where = eq("a.y", "1");
		JoinSpec from = table("a", "mj1234567890",
				new JoinTerm(JoinType.INNER, table("b", "b", null), new AndCondition(keys, LogicOp.And, filter)));
		SelectNode query = new SelectNode(from, where);
		QueryContext ctx = new QueryContext(query);
		ctx.addReference(ClauseType.Join, filter);

		SelectNode result = (SelectNode) new JoinFilterRewriter(ctx).run();

		// The new WHERE is the old WHERE on the left, And, then the moved filter on the right.
		AndCondition newWhere = (AndCondition) result.getWhere();
		assertSame(where, newWhere.getLeft());
		assertSame(LogicalOperator.And, newWhere.getOperator());
		assertSame(filter, newWhere.getRight());
		// The result's first spec carries the old alias with "1" appended, and table "a" with the
		// join follows it as its next spec.
		assertEquals("mj12345678901", result.getJoinSpec().getAlias());
		JoinSpec rewritten = result.getJoinSpec().getNext();
		assertEquals("a", rewritten.getName());
		JoinTerm join = rewritten.getJoin();
		assertEquals(JoinType.INNER, join.getType());
		assertEquals("b", join.getSpec().getName());
		// After the move, the ON condition is just the key comparison.
		assertSame(keys, join.getCondition());
		// The input query's join spec and WHERE are the same objects as before.
		assertSame(from, query.getJoinSpec());
		assertSame(where, query.getWhere());
	}

	@Test
	void outerJoinOrNoJoinGivesNull() throws Exception {
		Comparison filter = eq("b.x", "5");
		JoinSpec from = table("a", "a", new JoinTerm(JoinType.LEFT, table("b", "b", null),
				new AndCondition(eq("a.id", "1"), LogicOp.And, filter)));
		QueryContext ctx = new QueryContext(new SelectNode(from, null));
		ctx.addReference(ClauseType.Join, filter);
		// With a LEFT join the referenced filter is not moved and run returns null. A lone table
		// with no join also returns null.
		assertNull(new JoinFilterRewriter(ctx).run());
		assertNull(new JoinFilterRewriter(new QueryContext(new SelectNode(table("a", "a", null), null))).run());
	}
}
