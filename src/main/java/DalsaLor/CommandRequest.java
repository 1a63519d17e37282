/*
 * Carries one command call between the caller and the handler. The handler reads named objects,
 * attributes and parameters, and writes results one row at a time. setResult fills the current
 * row, and commitResult appends it and starts a new one, so values set without a commit are not in
 * getResults. Connection properties come from the object stored under "connection" when that
 * object is a ConnectionBase.
 */
package DalsaLor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * One command call: its query context, objects, attributes, parameters and result rows.
 */
public class CommandRequest {
    private QueryContext context = new QueryContext();
    private Map<String, Object> objects = new HashMap<String, Object>();
    private Map<String, Object> attributes = new HashMap<String, Object>();
    /**
     * Parameter names compare without case, so "Name" and "name" are the same key and a second set
     * replaces the first.
     */
    private Map<String, String> params = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
    private List<Map<String, String>> results = new ArrayList<Map<String, String>>();
    /**
     * LinkedHashMap keeps a row's columns in the order they were set.
     */
    private Map<String, String> row = new LinkedHashMap<String, String>();

    public QueryContext getContext() {
        return context;
    }

    public Object getObject(String name) {
        return objects.get(name);
    }

    public void setObject(String name, Object value) {
        objects.put(name, value);
    }

    public Object getAttribute(String name) {
        return attributes.get(name);
    }

    public void setAttribute(String name, Object value) {
        attributes.put(name, value);
    }

    public String getParam(String name) {
        return params.get(name);
    }

    public void setParam(String name, String value) {
        params.put(name, value);
    }

    public Map<String, String> getParams() {
        return params;
    }

    /**
     * The properties of the request's connection.
     */
    public Object getProperties() {
        Object connection = objects.get("connection");
        // With no ConnectionBase stored, an empty map is returned rather than null.
        return connection instanceof ConnectionBase ? ((ConnectionBase) connection).getProperties() : new TreeMap<String, String>();
    }

    public String getProperty(String name) {
        Object connection = objects.get("connection");
        return connection instanceof ConnectionBase ? ((ConnectionBase) connection).getProperty(name) : null;
    }

    public void setResult(String name, String value) {
        row.put(name, value);
    }

    public void commitResult() {
        results.add(row);
        row = new LinkedHashMap<String, String>();
    }

    public List<Map<String, String>> getResults() {
        return results;
    }
}
