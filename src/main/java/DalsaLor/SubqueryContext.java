package DalsaLor;

import java.util.List;

/** The state of a subquery rewrite: the enclosing context (null at the top) and the alias count. */
public class SubqueryContext
{
	private SubqueryContext parent;
	private int aliasCount;

	public SubqueryContext(Object parent, List<Exception> errors)
	{
		this.parent = (SubqueryContext) parent;
	}

	/** The next anonymous alias number, counted across the nesting. */
	int nextAliasNumber()
	{
		return parent != null ? parent.nextAliasNumber() : ++aliasCount;
	}
}
