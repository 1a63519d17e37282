package DalsaLor;

/**
 * Base of the settings: a limit, a mode and a flag, set through configure.
 */
abstract class SettingsBase
{
	protected int limit;

	protected int mode;

	protected boolean enabled;

	protected void configure(int limit, int mode, boolean enabled)
	{
		this.limit = limit;
		this.mode = mode;
		this.enabled = enabled;
	}
}
