package DalsaLor;

/**
 * A setting request: "Name=value" sets a setting, "Name" queries it.
 */
public class ConfigSetting {

    private String name;
    private String value;

    public ConfigSetting(String setting) {
        int n = setting.indexOf('=');
        this.name = (n < 0 ? setting : setting.substring(0, n)).trim();
        this.value = n < 0 ? null : setting.substring(n + 1).trim();
    }

    public String getName() {
        return this.name;
    }

    public boolean isNamed(String name) {
        return this.name.equalsIgnoreCase(name);
    }

    public boolean isQuery() {
        return this.value == null;
    }

    public int intValue() {
        if (this.value.startsWith("0x") || this.value.startsWith("0X")) {
            return Integer.parseInt(this.value.substring(2), 16);
        }
        return Integer.parseInt(this.value);
    }

    public String stringValue() {
        return this.value;
    }
}
