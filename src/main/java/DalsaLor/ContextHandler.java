package DalsaLor;

/**
 * Marks a handler that works within a script context.
 */
interface ContextHandler
{
}
