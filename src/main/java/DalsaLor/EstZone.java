/*
 * Declares a time zone rule under the inherited zoneName with offset -5, passed to the
 * TimeZoneRule constructor.
 */
package DalsaLor;

class EstZone extends TimeZoneRule
{
	public EstZone()
	{
		super(zoneName, -5);
	}
}
