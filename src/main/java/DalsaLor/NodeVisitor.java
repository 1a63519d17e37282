package DalsaLor;

import java.util.List;

/**
 * Only nodes that pass isSupported are rewritten; all errors collect in the shared list.
 */
final class NodeVisitor extends QueryVisitorBase
{
	public NodeVisitor(QueryRequest req, List<Exception> errors)
	{
		super(AliasMode.AnonymousAlias, req, errors);
	}

	// Each node is handed to a fresh rewriter that reports into the same error list.
	@Override
	protected void processNode(QueryNode node)
	{
		new SubqueryRewriter(new SubqueryContext(null, errors), errors).rewrite(node, request);
	}

	@Override
	protected boolean acceptNode(QueryNode node)
	{
		return isSupported(node);
	}
}
