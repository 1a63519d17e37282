package DalsaLor;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The state of one query: named values (names compared without case), the query tree and the
 * objects each clause refers to.
 */
public class QueryContext {
	private Map<String, String> values = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
	private Map<ClauseType, List<Object>> references = new EnumMap<ClauseType, List<Object>>(ClauseType.class);
	private QueryNode query;

	public QueryContext() {
	}

	public QueryContext(QueryNode query) {
		this.query = query;
	}

	public String getValue(String name) {
		return values.get(name);
	}

	public void set(String name, String value) {
		values.put(name, value);
	}

	public QueryNode getQuery() {
		return query;
	}

	public List<?> getReferences(ClauseType clause) {
		return references.get(clause);
	}

	public void addReference(ClauseType clause, Object reference) {
		references.computeIfAbsent(clause, c -> new ArrayList<Object>()).add(reference);
	}

	/** Nested when the reference is an operand somewhere inside the condition. */
	public static Relation relationOf(Condition condition, Object reference) {
		Operand left = null;
		Operand right = null;
		if (condition instanceof AndCondition) {
			left = ((AndCondition) condition).getLeft();
			right = ((AndCondition) condition).getRight();
		} else if (condition instanceof Comparison) {
			left = ((Comparison) condition).getLeft();
			right = ((Comparison) condition).getRight();
		}
		for (Operand op : new Operand[] { left, right }) {
			if (op != null && (op == reference
					|| (op instanceof Condition && relationOf((Condition) op, reference) == Relation.Nested))) {
				return Relation.Nested;
			}
		}
		return Relation.Unrelated;
	}

	/** How a reference stands to a condition. */
	public enum Relation {
		Nested,
		Unrelated
	}
}
