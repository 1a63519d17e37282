/*
 * Splits a setting at its first '=' into a trimmed name and value. Without an '=' the value stays
 * null, and the request counts as a query.
 */
package DalsaLor;

/**
 * A configuration request: "Name=value" sets a property, "Name" queries it.
 */
public class ConfigProperty {
    private String name;
    private String value;

    public ConfigProperty(String setting) {
        int n = setting.indexOf('=');
        // For " Mode = 3 ", n is 6, giving name "Mode" and value "3". For "a=b=c", the name is "a"
        // and the value is "b=c".
        this.name = (n < 0 ? setting : setting.substring(0, n)).trim();
        this.value = n < 0 ? null : setting.substring(n + 1).trim();
    }

    public String getName() {
        return name;
    }

    public boolean nameIs(String name) {
        return this.name.equalsIgnoreCase(name);
    }

    public boolean isQuery() {
        return value == null;
    }

    public boolean booleanValue() {
        // Only "true" in any case, or exactly "1", is true; a null value gives false.
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }

    public int intValue() {
        // decode also reads hex such as 0x10 (16) and a leading 0 as octal, so "010" is 8; it
        // throws on null or non-numeric text.
        return Integer.decode(value);
    }

    public String stringValue() {
        return value;
    }
}
