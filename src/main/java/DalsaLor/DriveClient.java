/*
 * Each call builds a new WebRequest that carries the bearer token, connection, proxy, logger and
 * the query parameters collected so far. It then sends the request as JSON, as a multipart upload,
 * or as a plain GET that returns bytes. Query parameters stay on the client across calls until
 * removed or cleared, so a command sets them before the call that needs them. A DriverException
 * becomes a CommandException that keeps its code, or uses 500 if it has none, with the message
 * prefixed by the operation name when one is set.
 */
package DalsaLor;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import org.json.JSONObject;

/**
 * Sends the Drive and Cloud Storage calls of a request: the token, proxy, logger and query
 * parameters come from the request and its connection.
 */
public class DriveClient {
    public static final String DRIVE = "https://www.googleapis.com/drive/v3";
    public static final String DRIVE_UPLOAD = "https://www.googleapis.com/upload/drive/v3";
    public static final String STORAGE = "https://www.googleapis.com/storage/v1";
    public static final String STORAGE_UPLOAD = "https://www.googleapis.com/upload/storage/v1";
    protected CommandRequest request;
    /**
     * A LinkedHashMap keeps parameters in the order they were set, which is the order they appear
     * in the URL.
     */
    private Map<String, String> queryParams = new LinkedHashMap<String, String>();
    private String operation;

    public DriveClient(CommandRequest request) {
        this.request = request;
    }

    public void setQueryParam(String name, String value) {
        // Null or empty removes the parameter, so a later call can unset one that was set before.
        if (StringUtil.isNullOrEmpty(value)) {
            queryParams.remove(name);
        } else {
            queryParams.put(name, value);
        }
    }

    public void clearQueryParams() {
        queryParams.clear();
    }

    /**
     * Names the operation that error messages start with; null for none.
     */
    public void setOperation(String operation) {
        this.operation = operation;
    }

    public JSONObject call(String method, String url, JSONObject body) throws CommandException {
        JsonResponseParser parser = new JsonResponseParser(null);
        JsonRequestExecutor executor = new JsonRequestExecutor(newRequest(url, "application/json; charset=UTF-8"), parser);
        executor.setMethod(method);
        if (body != null) {
            executor.setBody(body.toString());
        }
        try {
            executor.execute();
        } catch (DriverException e) {
            throw failure(e);
        }
        return parser.getObject();
    }

    /**
     * Sends metadata and content as one multipart/related body.
     */
    public JSONObject upload(String method, String url, JSONObject metadata, byte[] data, String mimeType) throws CommandException {
        // A random boundary is very unlikely to occur inside the metadata or the content.
        String boundary = "part_" + UUID.randomUUID();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // Writes the opening boundary, the JSON metadata part, a second boundary, and the content
        // part's header. The content type falls back to application/octet-stream when mimeType is
        // null.
        body.writeBytes(("--" + boundary + "\r\nContent-Type: application/json; charset=UTF-8\r\n\r\n" + metadata + "\r\n--" + boundary
                         + "\r\nContent-Type: " + Util.valueOr(mimeType, "application/octet-stream") + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        body.writeBytes(data);
        // The closing boundary ends with "--" to mark the last part.
        body.writeBytes(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        // This parameter stays on the client after the upload and goes into any later request
        // unless it is cleared.
        setQueryParam("uploadType", "multipart");
        RequestMessage message = new RequestMessage(newRequest(url, "multipart/related; boundary=" + boundary));
        message.setBody(body.toByteArray());
        try {
            JsonResponseParser parser = new JsonResponseParser(null);
            parser.parse(new WebClient().send(message, method));
            return parser.getObject();
        } catch (DriverException e) {
            throw failure(e);
        }
    }

    public byte[] download(String url) throws CommandException {
        try {
            // The content type is null because the GET sends no body.
            return new WebClient().sendBytes(new RequestMessage(newRequest(url, null)), "GET");
        } catch (DriverException e) {
            throw failure(e);
        }
    }

    private WebRequest newRequest(String url, String contentType) {
        WebRequest web = new WebRequest(request.getObject("connection"), ProxyConfig.fromContext(request));
        // The token is read from the request each time a request is built.
        web.setAuthorization("Bearer " + request.getProperty("token"));
        web.setContentType(contentType);
        web.getErrorPaths().add("/json/error/message");
        web.setLogger((LogWriter) request.getAttribute("logger"));
        StringBuilder full = new StringBuilder(url);
        for (Map.Entry<String, String> param : queryParams.entrySet()) {
            // The first parameter starts with '?' unless the URL already contains one; every later
            // parameter starts with '&'. Base url "/files" with alt=media and then fields=id gives
            // "/files?alt=media&fields=id".
            full.append(full.indexOf("?") < 0 ? '?' : '&').append(Util.urlEncode(param.getKey())).append('=').append(Util.urlEncode(param.getValue()));
        }
        web.setUrl(full.toString());
        return web;
    }

    private CommandException failure(DriverException e) {
        // A CommandException keeps its own code; any other DriverException becomes 500.
        String code = e instanceof CommandException ? ((CommandException) e).getCode() : "500";
        // For example, operation "Upload" with message "Not found" gives "Upload: Not found".
        return new CommandException(code, (operation == null ? "" : operation + ": ") + e.getMessage(), e);
    }
}
