package DalsaLor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Reads values from a JSON document by slash paths rooted at "/json"; array items by index.
 */
public class JsonPathReader {
    private String input;
    private Object root;
    private Object selected;

    public void setInput(String input) {
        this.input = input;
    }

    public void parse() throws DriverException {
        try {
            root = StringUtil.isNullOrEmpty(input) ? new JSONObject() : new JSONTokener(input).nextValue();
        } catch (JSONException e) {
            throw new DriverException("The response is not valid JSON: " + e.getMessage(), e);
        }
        selected = root;
    }

    public void select(String path) {
        Object node = root;
        String[] names = path.split("/");
        for (int i = 2; i < names.length && node != null; i++) {
            if (node instanceof JSONObject) {
                node = ((JSONObject) node).opt(names[i]);
            } else if (node instanceof JSONArray && names[i].matches("\\d+")) {
                node = ((JSONArray) node).opt(Integer.parseInt(names[i]));
            } else {
                node = null;
            }
        }
        selected = node;
    }

    public Object getValue() {
        return selected;
    }

    /**
     * The selected value as JSON text (strings keep their quotes), or null when nothing matched.
     */
    public String getText() {
        return selected == null ? null : selected instanceof String ? JSONObject.quote((String) selected) : selected.toString();
    }
}
