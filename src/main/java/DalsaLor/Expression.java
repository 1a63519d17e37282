package DalsaLor;

/** An expression of a SQL statement. */
public abstract class Expression {
  public abstract Object getValue(EvaluationContext context, Object row) throws Exception;
}
