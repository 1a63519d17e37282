package DalsaLor;

/**
 * State shared by the handlers of one script run.
 */
class ScriptContext
{
}
