package DalsaLor;

/** How a visitor names the subqueries it rewrites. */
public enum AliasMode
{
	AnonymousAlias
}
