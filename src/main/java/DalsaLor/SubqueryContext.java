package DalsaLor;

import java.util.List;

/** The state of a subquery rewrite: the enclosing context (null at the top), the error list and the alias count. */
public class SubqueryContext
{
	private SubqueryContext parent;
	private List<Exception> errors;
	private int aliasCount;

	public SubqueryContext(Object parent, List<Exception> errors)
	{
		this.parent = (SubqueryContext) parent;
		this.errors = errors;
	}

	/** The next anonymous alias number, counted across the nesting. */
	int nextAliasNumber()
	{
		return parent != null ? parent.nextAliasNumber() : ++aliasCount;
	}
}
