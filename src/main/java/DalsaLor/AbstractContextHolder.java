/*
 * Base ContextHandler that keeps the execution environment, parameter and property table it is
 * given, and reads the ScriptContext from the ContextSource once, at construction. getContext
 * returns that stored context and does not ask the source again.
 */
package DalsaLor;

import java.util.Hashtable;

abstract class AbstractContextHolder
		implements ContextHandler
{
	protected ExecutionEnvironment environment;

  protected Object param;

  protected Hashtable properties;

  protected ScriptContext context;

  protected ContextSource contextSource;

  protected AbstractContextHolder(ContextSource contextSource, ExecutionEnvironment environment, Object param, Hashtable properties)
  {
		this.environment = environment;
    this.param = param;
    this.properties = properties;
    this.contextSource = contextSource;
    this.context = this.contextSource.getContext();
	}

  public ScriptContext getContext()
	{
    return context;
	}
}
