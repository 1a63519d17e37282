/*
 * Parses a semicolon-separated string of name=value pairs into a map whose keys ignore case, so a
 * lookup with any spelling of a name finds its value.
 */
package DalsaLor;

import java.util.Map;
import java.util.TreeMap;

/**
 * Connection properties, read case-insensitively; a connection string is "name=value;name=value".
 */
public class ConnectionBase {
    /**
     * A case-insensitive TreeMap: setting "User" and then "USER" replaces the value but keeps the
     * first key's spelling.
     */
    private Map<String, String> properties = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

    public ConnectionBase() {
    }

    public ConnectionBase(String connectionString) {
        for (String pair : connectionString.split(";")) {
            int n = pair.indexOf('=');
            // n > 0 skips pieces that have no '=' or an empty name, such as "=x". A value may hold
            // further '=' signs, and a repeated name keeps the last value.
            if (n > 0) {
                setProperty(pair.substring(0, n).trim(), pair.substring(n + 1).trim());
            }
        }
    }

    public Map<String, String> getProperties() {
        // Returns the live map, so changes made through it change these properties.
        return properties;
    }

    public String getProperty(String name) {
        return properties.get(name);
    }

    public void setProperty(String name, String value) {
        properties.put(name, value);
    }
}
