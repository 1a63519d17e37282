/*
 * Base of SQL function calls. It keeps the name, scope and argument expressions, and subclasses
 * compute a value in evaluate by reading arguments through getArgumentCount and getArgument.
 */
package DalsaLor;

import java.util.List;

/** A SQL function call: its name and its argument expressions. */
public abstract class SqlFunction {
  private ExpressionScope scope;
  private String name;
  private List<Expression> arguments;

  protected SqlFunction(ExpressionScope scope, String name, List<Expression> arguments) {
    this.scope = scope;
    this.name = name;
    this.arguments = arguments;
  }

  public String getName() {
    return name;
  }

  protected int getArgumentCount() {
    // A null argument list counts as zero arguments.
    return arguments == null ? 0 : arguments.size();
  }

  protected Expression getArgument(int index) {
    // index must lie in [0, getArgumentCount()).
    return arguments.get(index);
  }

  public abstract Object evaluate(EvaluationContext context) throws Exception;
}
