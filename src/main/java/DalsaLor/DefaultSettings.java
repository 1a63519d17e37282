/*
 * Settings preset that calls configure(10, 4, false) and then sets mode to 3.
 */
package DalsaLor;

class DefaultSettings extends SettingsBase
{
  public DefaultSettings()
  {
		configure(10, 4, false);
    mode = 3;
	}
}
