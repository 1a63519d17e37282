package DalsaLor;

/** The term '*': all columns. */
public class WildcardTerm extends Term {
	public WildcardTerm() {
		super("*");
	}
}
