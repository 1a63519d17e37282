package DalsaLor;

/**
 * Supplies the script context a handler works in.
 */
interface ContextSource
{
	ScriptContext getContext();
}
