/*
 * Rewrites a SELECT whose join chain has ON conditions tied to the tables referenced by the Join
 * clause. rewrite walks the chain from JoinSpec to JoinTerm to the joined spec, keeping each join
 * it can handle. For INNER joins whose ON condition nests a referenced table, splitNestedAnd pulls
 * that nested part out so it can be AND-ed into WHERE. The walk stops at the first join that
 * cannot be handled, and that join is carried as a separate term. The kept joins are rebuilt with
 * copyWithFrom under a new aliased spec on a clone of the query; a null result means nothing was
 * rewritten.
 */
package DalsaLor;

import java.util.ArrayList;
import java.util.List;

 class JoinFilterRewriter extends BaseRewriter {
	@Override
	public boolean isEnabled() {
		return true;
	}

	public JoinFilterRewriter(QueryContext queryCtx) {
		super(queryCtx);
	}

	@Override
	protected RewriteResult rewrite(QueryContext queryCtx, RewriteContext ctx) throws Exception {
		QueryNode query = queryCtx.getQuery();
		if (!(query instanceof SelectNode)) {
			return null;
		}
		// References are later compared by identity with join terms, specs and conditions, not by
		// equals.
		List<?> sourceTables = queryCtx.getReferences(ClauseType.Join);
		JoinSpec sourceJoinSpec = query.getJoinSpec();
		if (sourceJoinSpec == null) {
			return null;
		}

		SelectNode outerQuery = (SelectNode) query.clone();

		TermList<JoinTerm> conflictingJoins = null;
		List<Condition> newOnConds = null;
		Condition newWhere = null;
		JoinSpec jf = null;
		JoinType jt = null;
		Condition jc = null;
		while (sourceJoinSpec != null && sourceJoinSpec.getJoin() != null) {
			JoinTerm jnode = sourceJoinSpec.getJoin();
			JoinSpec nextSpec = sourceJoinSpec.getNext();
			// The spec is advanced before the checks, so a failing join leaves sourceJoinSpec at
			// its joined spec, which becomes jf.
			sourceJoinSpec = jnode.getSpec();

			boolean ok = true;
			Condition newOnCond = jnode.getCondition();
			if (sourceTables != null) {
				for (Object sourceTable : sourceTables) {
					if (sourceTable == null)
						continue;
					// A reference that is the join term itself or its whole ON condition cannot be
					// split out, so the walk stops here.
					if (sourceTable == jnode || sourceTable == newOnCond) {
						ok = false;
						break;
					}

					if (nextSpec != null && (sourceTable == nextSpec || sourceTable == nextSpec.getJoin())) {
						ok = false;
						break;
					}

					QueryContext.Relation rel = QueryContext.relationOf(newOnCond, sourceTable);
					if (rel != QueryContext.Relation.Nested) {
						continue;
					}

					// Only INNER joins qualify, because for outer joins an ON predicate and a
					// WHERE predicate filter rows differently.
					if (jnode.getType() != JoinType.INNER) {
						ok = false;
						break;
					}

					Condition[] split = splitNestedAnd(newOnCond, sourceTable);
					if (split == null) {
						ok = false;
						break;
					}

					// Extracted parts build up into one WHERE term, AND-ed in the order they are
					// found, while the ON condition shrinks to what remains.
					newWhere = newWhere == null ? split[0] : new AndCondition(newWhere, LogicOp.And, split[0]);
					newOnCond = split[1];
				}
			}

			// jf, jc and jt keep the failing join's spec, its possibly part-split ON condition and
			// its type for the extra join term built below.
			if (!ok) {
				jf = sourceJoinSpec;
				jc = newOnCond;
				jt = jnode.getType();
				break;
			}

			if (conflictingJoins == null) {
				conflictingJoins = new TermList<JoinTerm>();
			}

			if (newOnConds == null) {
				newOnConds = new ArrayList<Condition>();
			}

			conflictingJoins.add(jnode);
			newOnConds.add(newOnCond);
		}

		if (conflictingJoins == null) {
			return null;
		}

		JoinTerm outerJoinSpec = null;
		// Rebuilds from the last kept join back to the first, so each kept join's spec gets the
		// term built just before it as its join. The last one gets null, which cuts the chain
		// there, and the first join ends up outermost.
		for (int i = conflictingJoins.size() - 1; i >= 0; i--) {
			JoinSpec innerJoinSpec = copyWithFrom(conflictingJoins.get(i).getSpec(), outerJoinSpec);

			Condition onCond = newOnConds.get(i);
			JoinType joinType = conflictingJoins.get(i).getType();
			outerJoinSpec = new JoinTerm(joinType, innerJoinSpec, onCond);
		}

		String tableAlias = uniqueAlias("mj1234567890");

		JoinSpec newJoinSpec = copyWithFrom(outerQuery.getJoinSpec(), outerJoinSpec);
		JoinTerm complexJoinNode = (jf == null ? null : new JoinTerm(jt, jf, jc));
		// The unique alias serves as both the name and the alias of the wrapping spec, which
		// carries the failed join term (or null) and the rebuilt spec.
		outerQuery.setJoinSpec(new JoinSpec(null, null, tableAlias, tableAlias,
				complexJoinNode, newJoinSpec, null, null));

		Condition outerWhere = outerQuery.getWhere();
		// The extracted conditions are AND-ed after any WHERE the query already had.
		if (newWhere != null) {
			if (outerWhere != null) {
				outerQuery.setWhere(new AndCondition(outerWhere, LogicOp.And, newWhere));
			} else {
				outerQuery.setWhere(newWhere);
			}
		}
		return outerQuery;
	}

	// copies the spec, replacing its join with 'newFrom'
	public static JoinSpec copyWithFrom(JoinSpec spec, JoinTerm newFrom) {
		// spec must be non-null because its getters are called directly; every field other than
		// the join is passed through as-is.
		return new JoinSpec(
				spec.getCatalog(),
				spec.getSchema(),
				spec.getName(),
				spec.getAlias(),
				newFrom, spec.getNext(), spec.getSubquery(), spec.getFunction(), spec.getColumns(), spec.getHints());
	}

	// returns array of two elements: the condition that is 'tab', and
	// the remaining conditions
	private Condition[] splitNestedAnd(Condition condition, Object tab) {
		if (!(condition instanceof AndCondition)) {
			return null;
		}

		AndCondition and = (AndCondition) condition;
		if (and.getOperator() != LogicOp.And) {
			return null;
		}
		Operand op = and.getLeft();
		if (!(op instanceof Condition)) {
			return null;
		}
		Condition left = (Condition) op;
		op = and.getRight();
		if (!(op instanceof Condition)) {
			return null;
		}
		Condition right = (Condition) op;

		if (left == tab) {
			return new Condition[] { left, right };
		}

		if (right == tab) {
			return new Condition[] { right, left };
		}

		if (QueryContext.relationOf(left, tab) == QueryContext.Relation.Nested) {
			Condition[] lcond = splitNestedAnd(left, tab);
			if (lcond == null) {
				return null;
			}
			return new Condition[] { lcond[0], new AndCondition(lcond[1], LogicOp.And, right) };
		}

		if (QueryContext.relationOf(right, tab) == QueryContext.Relation.Nested) {
			Condition[] rcond = splitNestedAnd(right, tab);
			if (rcond == null) {
				return null;
			}
			return new Condition[] { rcond[0], new AndCondition(rcond[1], LogicOp.And, left) };
		}

		return null;
	}
}
