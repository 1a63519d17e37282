package DalsaLor;

/**
 * A setting request: "Name=value" sets a setting, "Name" queries it.
 */
public class ConfigSetting extends ConfigProperty {

    public ConfigSetting(String setting) {
        super(setting);
    }

    public boolean isNamed(String name) {
        return this.nameIs(name);
    }
}
