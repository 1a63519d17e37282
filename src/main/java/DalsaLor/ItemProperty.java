package DalsaLor;

import java.util.Map;

/**
 * One column (or input) of a script with its attributes.
 */
public class ItemProperty {
    private String name;
    private Map<String, String> attributes;

    public ItemProperty(String name, Map<String, String> attributes) {
        this.name = name;
        this.attributes = attributes;
    }

    public String getName() {
        return name;
    }

    public String getAttribute(String name) {
        return attributes.get(name);
    }
}
