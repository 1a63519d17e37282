package DalsaLor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The queries of one request, in order. */
public class QueryRequest
{
	private List<QueryNode> nodes;

	public QueryRequest(QueryNode... nodes)
	{
		this.nodes = new ArrayList<QueryNode>(Arrays.asList(nodes));
	}

	public List<QueryNode> getNodes()
	{
		return nodes;
	}
}
