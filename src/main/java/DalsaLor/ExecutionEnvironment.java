package DalsaLor;

/**
 * The environment a handler runs in.
 */
class ExecutionEnvironment
{
}
