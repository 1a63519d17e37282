/*
 * Turns API resources (JSON objects) into result rows. getColumns resolves the statement's terms
 * to column properties through the field mapper, and pushRow writes one value per column into the
 * request, then commits the row. Both setters must be called before getColumns or pushRow, since
 * those read the mapper and statement fields. A column marked other:mirror copies a named value
 * from the query context; valueOf reads every other column from the resource.
 */
package DalsaLor;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Maps API resources to result rows with the columns a statement selects.
 */
public class QueryExecutor {
    private FieldMapper fieldMapper;
    private SelectStatement statement;

    public void setFieldMapper(FieldMapper fieldMapper) {
        this.fieldMapper = fieldMapper;
    }

    public void setStatement(SelectStatement statement) {
        this.statement = statement;
    }

    /**
     * The selected columns; all of the table's columns for '*'.
     */
    public List<ItemProperty> getColumns() throws CommandException {
        List<ItemProperty> columns = new ArrayList<ItemProperty>();
        // A wildcard term anywhere returns the mapper's full property list at once and drops the
        // columns already collected, so "Name, *" yields all properties.
        for (Term term : statement.getTerms()) {
            if (term instanceof WildcardTerm) {
                return fieldMapper.getProperties();
            }
            columns.add(fieldMapper.getProperty(term.getName()));
        }
        return columns;
    }

    /**
     * Adds one row for the resource; mirror columns take their value from the context.
     */
    public void pushRow(JSONObject item, CommandRequest request, QueryContext context) throws CommandException {
        // getColumns is worked out again for every row pushed.
        for (ItemProperty column : getColumns()) {
            String value;
            if (Util.isTrue(column.getAttribute("other:mirror"), false)) {
                value = context.getValue(column.getName());
            } else {
                value = valueOf(column, item);
            }
            request.setResult(column.getName(), value);
        }
        request.commitResult();
    }

    private String valueOf(ItemProperty column, JSONObject item) {
        String name = column.getName();
        // Folder is derived rather than read: "true" when the item's mimeType equals the folder
        // type, otherwise "false".
        if (name.equalsIgnoreCase("Folder")) {
            return String.valueOf(DriveCommandBase.FOLDER_TYPE.equals(item.optString("mimeType")));
        }
        // The JSON key is other:fieldname, else other:internalname, else the column name with its
        // first letter lowered, so "MimeType" reads "mimeType"; an empty name throws at charAt(0).
        String field = Util.valueOr(column.getAttribute("other:fieldname"),
                       Util.valueOr(column.getAttribute("other:internalname"), Character.toLowerCase(name.charAt(0)) + name.substring(1)));
        Object value = item.opt(field);
        // Arrays become comma-joined text. Object elements give emailAddress when the column name
        // ends with "Email", else displayName, so [{displayName:"A"},{displayName:"B"}] gives
        // "A,B".
        if (value instanceof JSONArray) {
            List<String> parts = new ArrayList<String>();
            for (Object part : (JSONArray) value) {
                if (part instanceof JSONObject) {
                    part = ((JSONObject) part).optString(name.endsWith("Email") ? "emailAddress" : "displayName");
                }
                parts.add(part.toString());
            }
            return String.join(",", parts);
        }
        // A missing key and a JSON null both give null.
        return value == null || value == JSONObject.NULL ? null : value.toString();
    }
}
