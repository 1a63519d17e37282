package DalsaLor;

/**
 * Base of the time zones: a name and the offset from UTC in hours.
 */
abstract class TimeZoneRule
{
	protected static String zoneName;

	protected final String name;

	protected final int offsetHours;

	protected TimeZoneRule(String name, int offsetHours)
	{
		this.name = name;
		this.offsetHours = offsetHours;
	}
}
