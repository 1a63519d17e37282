package DalsaLor;

import java.util.Map;
import java.util.TreeMap;

/**
 * The request a caller runs a command with: connection (the session), query, parameters and
 * the server environment.
 */
public class RequestContext extends CommandRequest {
    private Environment environment = new Environment();

    public RequestContext() {
    }

    public RequestContext(DriveConnection connection, ParsedQuery query) {
        setObject("connection", connection);
        setObject("query", query);
    }

    public Object getSession() {
        return getObject("connection");
    }

    public Environment getEnvironment() {
        return environment;
    }

    /**
     * Server variables; an unset variable reads as empty.
     */
    public static class Environment {
        private Map<String, String> variables = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

        public String getVariable(String name) {
            return variables.getOrDefault(name, "");
        }

        public void setVariable(String name, String value) {
            variables.put(name, value);
        }
    }
}
