package DalsaLor;

import org.json.JSONObject;

/**
 * Parses a JSON response and, for a request context, pushes the members under the root as one
 * result row (names with a capital first letter: resourceId becomes ResourceId).
 */
public class JsonResponseParser {
    private RequestContext context;
    private String root = "/json";
    private Object result;

    public JsonResponseParser(RequestContext context) {
        this.context = context;
    }

    public void setRoot(String root) {
        this.root = root;
    }

    public void parse(String response) throws DriverException {
        JsonPathReader reader = new JsonPathReader();
        reader.setInput(response);
        reader.parse();
        reader.select(root);
        result = reader.getValue();
        if (context != null && result instanceof JSONObject && !((JSONObject) result).isEmpty()) {
            JSONObject row = (JSONObject) result;
            for (String name : row.keySet()) {
                Object value = row.get(name);
                context.setResult(Character.toUpperCase(name.charAt(0)) + name.substring(1),
                                  value == JSONObject.NULL ? null : value.toString());
            }
            context.commitResult();
        }
    }

    public JSONObject getObject() {
        return result instanceof JSONObject ? (JSONObject) result : new JSONObject();
    }
}
