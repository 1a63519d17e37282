package DalsaLor;

/**
 * A configuration request: "Name=value" sets a property, "Name" queries it.
 */
public class ConfigProperty {
    private String _name;
    private String _value;

    public ConfigProperty(String setting) {
        int n = setting.indexOf('=');
        this._name = (n < 0 ? setting : setting.substring(0, n)).trim();
        this._value = n < 0 ? null : setting.substring(n + 1).trim();
    }

    public String getName() {
        return _name;
    }

    public boolean nameIs(String name) {
        return _name.equalsIgnoreCase(name);
    }

    public boolean isQuery() {
        return _value == null;
    }

    public boolean booleanValue() {
        return "true".equalsIgnoreCase(_value) || "1".equals(_value);
    }

    public int intValue() {
        return Integer.decode(_value);
    }

    public String stringValue() {
        return _value;
    }
}
