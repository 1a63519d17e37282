package DalsaLor;

import java.util.List;

/** Visits each node of a request: a node that acceptNode lets through goes to processNode. */
public abstract class QueryVisitorBase
{
	protected QueryRequest request;
	protected List<Exception> errors;

	protected QueryVisitorBase(AliasMode aliasMode, QueryRequest request, List<Exception> errors)
	{
		this.request = request;
		this.errors = errors;
	}

	public void visit()
	{
		for(QueryNode node : request.getNodes())
		{
			if(acceptNode(node))
				processNode(node);
		}
	}

	protected abstract void processNode(QueryNode node);

	protected abstract boolean acceptNode(QueryNode node);

	/** Only SELECT nodes are supported. */
	protected boolean isSupported(QueryNode node)
	{
		return node instanceof SelectNode;
	}
}
