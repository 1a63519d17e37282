/*
 * Builds one JSON object through put calls, each writing a value at a slash path and creating the
 * objects along it; toString gives the JSON text.
 */
package DalsaLor;

import java.math.BigDecimal;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Builds a JSON document from slash paths whose first segment names the root ("json/kind").
 */
public class JsonComposer {
    private JSONObject root = new JSONObject();

    public void put(String path, String value, JsonValueType type) throws DriverException {
        String[] names = path.split("/");
        JSONObject node = root;
        // Starts at 1 to skip the root segment, and a segment that holds a non-object is replaced
        // by a new object; put("json/a/b", "5", NUMBER) gives {"a":{"b":5}}.
        for (int i = 1; i < names.length - 1; i++) {
            if (node.optJSONObject(names[i]) == null) {
                node.put(names[i], new JSONObject());
            }
            node = node.getJSONObject(names[i]);
        }
        String name = names[names.length - 1];
        try {
            if (type == JsonValueType.NUMBER) {
                node.put(name, new BigDecimal(value.trim()));
            } else if (type == JsonValueType.RAW) {
                node.put(name, new JSONTokener(value).nextValue());
            } else if (type == JsonValueType.OBJECT) {
                node.put(name, new JSONObject(value));
            } else {
                // STRING, or no type, stores the text as given, with null stored as "".
                node.put(name, value == null ? "" : value);
            }
        } catch (JSONException | NumberFormatException e) {
            // Parse failures name the path, type and value.
            throw new DriverException("The value of " + path + " is not valid " + type + ": " + value, e);
        }
    }

    @Override
    public String toString() {
        return root.toString();
    }
}
