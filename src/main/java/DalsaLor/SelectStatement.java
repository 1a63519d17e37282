/*
 * Holds a parsed SELECT: table name, column terms, WHERE criteria and a list of joins. The
 * one-argument constructor gives an empty term list and null criteria.
 */
package DalsaLor;

import java.util.ArrayList;
import java.util.List;

/** A parsed statement: its table, its column terms, its joins and its WHERE criteria. */
public class SelectStatement {
	private String tableName;
	private TermList<Term> terms;
	private Criteria criteria;
	/**
	 * Starts empty and is handed out as is by getJoins, so a rewriter can replace entries in
	 * place.
	 */
	private List<JoinSpec> joins = new ArrayList<JoinSpec>();

	public SelectStatement(String tableName) {
		this(tableName, new TermList<Term>(), null);
	}

	public SelectStatement(String tableName, TermList<Term> terms, Criteria criteria) {
		this.tableName = tableName;
		this.terms = terms;
		this.criteria = criteria;
	}

	public String getTableName() {
		return tableName;
	}

	public TermList<Term> getTerms() {
		return terms;
	}

	public Criteria getCriteria() {
		return criteria;
	}

	public List<JoinSpec> getJoins() {
		return joins;
	}
}
