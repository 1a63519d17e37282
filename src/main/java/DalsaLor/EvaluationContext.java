package DalsaLor;

/** What an expression is evaluated against. */
public interface EvaluationContext {
  DataConnection getConnection();
}
