package DalsaLor;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * What the Drive commands share: setup from a statement or from procedure inputs, values from
 * the context, the q filter, file metadata, content in and out, and the result rows.
 */
public abstract class DriveCommandBase extends QueryCommandBase implements Command {
    public static final String FOLDER_TYPE = "application/vnd.google-apps.folder";
    protected DriveClient client;

    @Override
    public abstract void execute(CommandRequest request) throws CommandException;

    /**
     * Prepares the statement the request holds (a SELECT always needs one), or, for a procedure
     * call, only its inputs.
     */
    protected void begin(CommandRequest request, QueryType queryType) throws CommandException {
        if (queryType == QueryType.SELECT || request.getObject("query") != null) {
            prepare(request, queryType);
            bindParams();
        } else {
            init(request);
        }
        client = new DriveClient(request);
    }

    protected String value(String name) {
        String value = context.getValue(name);
        return StringUtil.isNullOrEmpty(value) ? null : value;
    }

    protected String required(String name) throws CommandException {
        String value = value(name);
        if (value == null) {
            throw Errors.create("400", "A value for '{0}' is required.", name);
        }
        return value;
    }

    protected static String quote(String value) {
        return "'" + value.replace("\\", "\\\\").replace("'", "\\'") + "'";
    }

    /**
     * The q filter: the Query column's value, else the view's MIME type (images for Photos,
     * whose script names none) and the equalities on its queryable columns.
     */
    protected String buildQuery() {
        String query = value("Query");
        if (query != null) {
            return query;
        }
        List<String> clauses = new ArrayList<String>();
        String mimeType = fieldMapper.getSetting("StaticMIMEType");
        if (mimeType != null) {
            clauses.add("mimeType = " + quote(mimeType));
        } else if (Util.equalsIgnoreCase(statement.getTableName(), "Photos")) {
            clauses.add("mimeType contains 'image/'");
        }
        for (ItemProperty column : fieldMapper.getProperties()) {
            String value = value(column.getName());
            if (value == null || !Util.isTrue(column.getAttribute("other:queryable"), false)) {
                continue;
            }
            String field = column.getAttribute("other:internalname");
            String operators = Util.valueOr(column.getAttribute("other:serverSideOperators"), "=");
            if (operators.equals("in")) {
                clauses.add(quote(value) + " in " + field);
            } else if (operators.equals("contains")) {
                clauses.add(field + " contains " + quote(value));
            } else if ("boolean".equals(column.getAttribute("xs:type"))) {
                clauses.add(field + " = " + value.toLowerCase());
            } else {
                clauses.add(field + " = " + quote(value));
            }
        }
        return String.join(" and ", clauses);
    }

    /**
     * File metadata from the Name, Description, MIMEType, Starred, Trashed, ParentIds and
     * copyRequiresWriterPermission values.
     */
    protected JSONObject metadata() {
        JSONObject metadata = new JSONObject();
        metadata.putOpt("name", value("Name"));
        metadata.putOpt("description", value("Description"));
        metadata.putOpt("mimeType", value("MIMEType"));
        for (String flag : new String[] {"Starred", "Trashed", "copyRequiresWriterPermission"}) {
            if (value(flag) != null) {
                metadata.put(Character.toLowerCase(flag.charAt(0)) + flag.substring(1), Util.isTrue(value(flag), false));
            }
        }
        if (value("ParentIds") != null) {
            metadata.put("parents", new JSONArray(value("ParentIds").split("\\s*,\\s*")));
        }
        return metadata;
    }

    /**
     * The content to upload from LocalFile, FileData (decoded per Encoding) or the Content
     * stream; null when none is given.
     */
    protected byte[] content() throws CommandException {
        try {
            if (value("LocalFile") != null) {
                return Files.readAllBytes(Paths.get(value("LocalFile")));
            }
            if (value("FileData") != null) {
                return "NONE".equalsIgnoreCase(value("Encoding")) ? value("FileData").getBytes(StandardCharsets.UTF_8) : Util.decode(value("FileData"));
            }
            Object stream = request.getObject("Content");
            return stream instanceof InputStream ? ((InputStream) stream).readAllBytes() : null;
        } catch (IOException | IllegalArgumentException e) {
            throw new CommandException("400", "The content cannot be read: " + e.getMessage(), e);
        }
    }

    /**
     * Writes downloaded content to LocalFile (only over an existing file with Overwrite), or
     * returns it as FileData in the Encoding.
     */
    protected void output(byte[] data) throws CommandException {
        if (value("LocalFile") == null) {
            request.setResult("FileData", "NONE".equalsIgnoreCase(value("Encoding")) ? new String(data, StandardCharsets.UTF_8) : Util.encode(data));
            return;
        }
        Path file = Paths.get(value("LocalFile"));
        if (Files.exists(file) && !Util.isTrue(value("Overwrite"), false)) {
            throw Errors.create("409", "The file '{0}' already exists; set Overwrite to replace it.", file);
        }
        try {
            Files.write(file, data);
        } catch (IOException e) {
            throw new CommandException("500", "The file cannot be written: " + e.getMessage(), e);
        }
    }

    /**
     * Commits a result row of name and value pairs followed by Success.
     */
    protected void success(String... pairs) {
        for (int i = 0; i < pairs.length; i += 2) {
            request.setResult(pairs[i], pairs[i + 1]);
        }
        request.setResult("Success", "TRUE");
        request.commitResult();
    }
}
