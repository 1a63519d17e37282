package DalsaLor;

import java.util.HashSet;
import java.util.Set;

/** A rewriter of one query: run() rewrites the context's query when the rewriter is enabled. */
public abstract class BaseRewriter {
	protected QueryContext context;

	protected BaseRewriter(QueryContext context) {
		this.context = context;
	}

	public abstract boolean isEnabled();

	protected abstract RewriteResult rewrite(QueryContext queryCtx, RewriteContext ctx) throws Exception;

	/** Rewrites the query; null when the rewriter is off or finds nothing to rewrite. */
	public RewriteResult run() throws Exception {
		if (!isEnabled()) {
			return null;
		}
		return rewrite(context, new RewriteContext());
	}

	/** The stem itself, or the stem with the lowest number appended, that no table of the query uses as name or alias. */
	protected String uniqueAlias(String stem) {
		Set<String> used = new HashSet<String>();
		QueryNode query = context.getQuery();
		collectNames(query == null ? null : query.getJoinSpec(), used);
		String alias = stem;
		for (int i = 1; used.contains(alias.toLowerCase()); i++) {
			alias = stem + i;
		}
		return alias;
	}

	private static void collectNames(JoinSpec spec, Set<String> used) {
		for (; spec != null; spec = spec.getNext()) {
			if (spec.getName() != null) {
				used.add(spec.getName().toLowerCase());
			}
			if (spec.getAlias() != null) {
				used.add(spec.getAlias().toLowerCase());
			}
			if (spec.getJoin() != null) {
				collectNames(spec.getJoin().getSpec(), used);
			}
		}
	}
}
