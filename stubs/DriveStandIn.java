/*
 * STAND-IN, NOT THE REAL SERVICE: a small in-memory imitation of the Drive v3 and Cloud Storage
 * JSON endpoints that the Drive commands call, for tests and local tries on loopback only.
 * Start: java -cp <classpath with org.json> stubs/DriveStandIn.java [port]
 * (prints "DriveStandIn listening on port N").
 * Point the library at it with the connection property BaseURL=http://127.0.0.1:N
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONObject;

public class DriveStandIn {
    static final String FOLDER = "application/vnd.google-apps.folder";
    final Map<String, Map<String, Object>> files = new LinkedHashMap<>();
    final Map<String, byte[]> content = new HashMap<>();
    final Map<String, List<Map<String, Object>>> permissions = new HashMap<>();
    final Map<String, Map<String, Object>> drives = new LinkedHashMap<>();
    final Map<String, byte[]> objects = new HashMap<>();
    final Map<String, Map<String, Object>> channels = new HashMap<>();
    int nextId = 1;
    int changeToken = 100;
    HttpServer server;

    public static void main(String[] args) throws Exception {
        DriveStandIn s = new DriveStandIn();
        s.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("DriveStandIn listening on port " + s.server.getAddress().getPort());
        System.out.flush();
    }

    void start(int port) throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", ex -> {
            try {
                handle(ex);
            } catch (Exception e) {
                send(ex, 500, error(500, String.valueOf(e)));
            } finally {
                ex.close();
            }
        });
        server.start();
    }

    synchronized void handle(HttpExchange ex) throws Exception {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        // Any non-empty Bearer value passes here, while Drive checks the token and answers 401
        // when it is invalid or expired.
        if (auth == null || !auth.startsWith("Bearer ") || auth.substring(7).trim().isEmpty()) {
            send(ex, 401, error(401, "Request is missing a Bearer token."));
            return;
        }
        String m = ex.getRequestMethod();
        String path = ex.getRequestURI().getRawPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        byte[] body = ex.getRequestBody().readAllBytes();
        String[] p = path.substring(1).split("/");
        for (int i = 0; i < p.length; i++) {
            p[i] = URLDecoder.decode(p[i], StandardCharsets.UTF_8);
        }
        Object out;
        Map<String, Object> meta = new LinkedHashMap<>();
        byte[] data = body;
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if ("multipart".equals(q.get("uploadType"))) {
            String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            String[] parts = new String(body, StandardCharsets.ISO_8859_1).split("--" + Pattern.quote(boundary));
            meta = asMap(parse(text(partBody(parts[1]).getBytes(StandardCharsets.ISO_8859_1))));
            data = partBody(parts[2]).replaceFirst("\r\n\\z", "").getBytes(StandardCharsets.ISO_8859_1);
        }
        if (path.startsWith("/upload/storage/v1/b/") && m.equals("POST")) {
            String name = (String) meta.getOrDefault("name", q.get("name"));
            objects.put(p[4] + "/" + name, data);
            out = map("kind", "storage#object", "bucket", p[4], "name", name, "size", "" + data.length,
                      "contentType", meta.get("contentType"), "contentDisposition", meta.get("contentDisposition"), "acl", q.get("predefinedAcl"));
        } else if (path.startsWith("/storage/v1/b/") && m.equals("GET") && p.length == 6) {
            byte[] object = objects.get(p[3] + "/" + p[5]);
            if (object == null) {
                send(ex, 404, error(404, "No such object: " + p[3] + "/" + p[5]));
                return;
            }
            sendBytes(ex, 200, object);
            return;
        } else if (path.startsWith("/upload/drive/v3/files")) {
            Map<String, Object> f = p.length > 4 ? file(ex, p[4]) : createFile(meta);
            if (f == null) {
                return;
            }
            if (p.length > 4) {
                patch(f, meta, q);
            }
            content.put((String) f.get("id"), data);
            f.put("size", "" + data.length);
            out = f;
        } else if (path.equals("/drive/v3/files") && m.equals("GET")) {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> f : files.values()) {
                if (matches(f, q.get("q"))) {
                    list.add(f);
                }
            }
            // Every match comes back in one list: pageSize and pageToken are ignored and no
            // nextPageToken is given, unlike Drive, which pages results.
            out = map("kind", "drive#fileList", "files", list);
        } else if (path.equals("/drive/v3/files") && m.equals("POST")) {
            out = createFile(asMap(parse(text(body))));
        } else if (path.equals("/drive/v3/files/trash") && m.equals("DELETE")) {
            files.values().removeIf(f -> Boolean.TRUE.equals(f.get("trashed")));
            send(ex, 204, null);
            return;
        } else if (path.equals("/drive/v3/changes/startPageToken")) {
            out = map("kind", "drive#startPageToken", "startPageToken", "" + changeToken);
        } else if (path.equals("/drive/v3/changes/watch") || (p.length == 5 && p[4].equals("watch"))) {
            if (p.length == 5 && file(ex, p[3]) == null) {
                return;
            }
            if (p.length == 5 && !q.getOrDefault("supportsAllDrives", "false").matches("true|false")) {
                send(ex, 400, error(400, "Invalid value for supportsAllDrives: " + q.get("supportsAllDrives")));
                return;
            }
            if (p.length != 5 && !("" + changeToken).equals(q.get("pageToken"))) {
                send(ex, 400, error(400, "Invalid pageToken."));
                return;
            }
            Map<String, Object> c = asMap(parse(text(body)));
            if (!"web_hook".equals(c.get("type")) || c.get("address") == null) {
                send(ex, 400, error(400, "A web_hook channel needs an address."));
                return;
            }
            c.put("resourceId", p.length == 5 ? p[3] : "changes");
            c.put("resourceUri", "https://www.googleapis.com" + ex.getRequestURI());
            channels.put((String) c.get("id"), c);
            c.remove("type");
            c.remove("address");
            out = c;
        } else if (path.equals("/drive/v3/channels/stop")) {
            Map<String, Object> c = asMap(parse(text(body)));
            Map<String, Object> known = channels.get(c.get("id"));
            if (known == null || !known.get("resourceId").equals(c.get("resourceId"))) {
                send(ex, 404, error(404, "Channel '" + c.get("id") + "' not found for resource '" + c.get("resourceId") + "'."));
                return;
            }
            channels.remove(c.get("id"));
            send(ex, 204, null);
            return;
        } else if (path.startsWith("/drive/v3/drives")) {
            if (m.equals("POST")) {
                Map<String, Object> d = asMap(parse(text(body)));
                // requestId is neither read nor required here, unlike Drive, whose drives.create
                // needs it.
                String id = "drive" + nextId++;
                d.put("id", id);
                d.put("kind", "drive#drive");
                d.put("createdTime", Instant.now().toString());
                d.put("capabilities", map("canEdit", true));
                drives.put(id, d);
                out = d;
            } else if (m.equals("DELETE")) {
                if (drives.remove(p[3]) == null) {
                    send(ex, 404, error(404, "Shared drive not found: " + p[3]));
                    return;
                }
                send(ex, 204, null);
                return;
            } else {
                List<Object> list = new ArrayList<>();
                for (Map<String, Object> d : drives.values()) {
                    if (matches(d, q.get("q"))) {
                        list.add(d);
                    }
                }
                out = map("kind", "drive#driveList", "drives", list);
            }
        } else if (path.startsWith("/drive/v3/files/")) {
            Map<String, Object> f = file(ex, p[3]);
            if (f == null) {
                return;
            }
            String id = p[3];
            if ((p.length == 4 || p[4].equals("export")) && m.equals("GET")) {
                // Export sends the stored bytes unchanged and ignores mimeType, whereas Drive
                // converts the document to the requested type.
                if ("media".equals(q.get("alt")) || p.length == 5 && p[4].equals("export")) {
                    sendBytes(ex, 200, content.getOrDefault(id, new byte[0]));
                    return;
                }
                out = f;
            } else if (p.length == 4 && m.equals("PATCH")) {
                patch(f, asMap(parse(text(body))), q);
                out = f;
            } else if (p.length == 4 && m.equals("DELETE")) {
                // Files that had this id as a parent stay and only lose that parent entry, while
                // Drive also deletes the user's own descendants of a deleted folder.
                files.remove(id);
                files.values().forEach(o -> ((List<?>) o.get("parents")).remove(id));
                send(ex, 204, null);
                return;
            } else if (p.length == 5 && p[4].equals("copy")) {
                Map<String, Object> copy = new LinkedHashMap<>(f);
                copy.putAll(asMap(parse(text(body))));
                copy.remove("id");
                Map<String, Object> c = createFile(copy);
                content.put((String) c.get("id"), content.getOrDefault(id, new byte[0]));
                c.put("size", f.get("size"));
                out = c;
            } else {
                List<Map<String, Object>> perms = permissions.get(id);
                if (p.length == 5 && m.equals("GET")) {
                    out = map("kind", "drive#permissionList", "permissions", perms);
                } else if (p.length == 5 && m.equals("POST")) {
                    Map<String, Object> np = asMap(parse(text(body)));
                    np.put("id", "perm" + nextId++);
                    np.put("kind", "drive#permission");
                    perms.add(np);
                    out = np;
                } else {
                    Map<String, Object> perm = null;
                    for (Map<String, Object> x : perms) {
                        if (x.get("id").equals(p[5])) {
                            perm = x;
                        }
                    }
                    if (perm == null) {
                        send(ex, 404, error(404, "Permission not found: " + p[5]));
                        return;
                    }
                    if (m.equals("DELETE")) {
                        perms.remove(perm);
                        send(ex, 204, null);
                        return;
                    }
                    Map<String, Object> change = asMap(parse(text(body)));
                    if ("owner".equals(change.get("role"))) {
                        if (!"true".equals(q.get("transferOwnership"))) {
                            send(ex, 403, error(403, "The transferOwnership parameter must be enabled when the permission role is 'owner'."));
                            return;
                        }
                        for (Map<String, Object> x : perms) {
                            if ("owner".equals(x.get("role"))) {
                                x.put("role", "writer");
                            }
                        }
                        f.put("owners", List.of(map("displayName", perm.get("emailAddress"), "emailAddress", perm.get("emailAddress"))));
                    }
                    perm.putAll(change);
                    out = perm;
                }
            }
        } else {
            send(ex, 404, error(404, "Not found: " + m + " " + path));
            return;
        }
        send(ex, 200, write(project(out, q.get("fields"))));
    }

    Map<String, Object> createFile(Map<String, Object> meta) {
        String id = "file" + nextId++;
        Map<String, Object> f = new LinkedHashMap<>();
        String now = Instant.now().toString();
        String name = (String) meta.getOrDefault("name", "Untitled");
        f.put("kind", "drive#file");
        f.put("id", id);
        f.put("name", name);
        f.put("mimeType", meta.getOrDefault("mimeType", "application/octet-stream"));
        f.put("description", meta.get("description"));
        f.put("starred", Boolean.TRUE.equals(meta.get("starred")) || "true".equals(meta.get("starred")));
        f.put("trashed", Boolean.TRUE.equals(meta.get("trashed")) || "true".equals(meta.get("trashed")));
        f.put("viewedByMe", true);
        f.put("parents", new ArrayList<>((List<?>) meta.getOrDefault("parents", List.of("root"))));
        // Every file gets the same fixed owner whatever token was sent, unlike Drive, which
        // records the authenticated account.
        f.put("owners", List.of(map("displayName", "Me", "emailAddress", "me@example.com")));
        f.put("createdTime", now);
        f.put("modifiedTime", now);
        f.put("size", "0");
        f.put("webViewLink", "https://drive.google.com/file/d/" + id + "/view");
        if (name.contains(".")) {
            f.put("fullFileExtension", name.substring(name.lastIndexOf('.') + 1));
        }
        files.put(id, f);
        List<Map<String, Object>> perms = new ArrayList<>();
        perms.add(map("kind", "drive#permission", "id", "owner" + id, "role", "owner", "type", "user", "emailAddress", "me@example.com"));
        permissions.put(id, perms);
        return f;
    }

    void patch(Map<String, Object> f, Map<String, Object> change, Map<String, String> q) {
        change.remove("id");
        f.putAll(change);
        List<Object> parents = new ArrayList<>((List<?>) f.get("parents"));
        if (q.get("removeParents") != null) {
            parents.removeAll(Arrays.asList(q.get("removeParents").split(",")));
        }
        if (q.get("addParents") != null) {
            parents.addAll(Arrays.asList(q.get("addParents").split(",")));
        }
        f.put("parents", parents);
        f.put("modifiedTime", Instant.now().toString());
    }

    Map<String, Object> file(HttpExchange ex, String id) throws Exception {
        Map<String, Object> f = files.get(id);
        if (f == null) {
            send(ex, 404, error(404, "File not found: " + id + "."));
        }
        return f;
    }

    static final Pattern IN = Pattern.compile("'((?:[^'\\\\]|\\\\.)*)' in (\\w+)");
    static final Pattern CMP = Pattern.compile("(\\w+) (=|!=|contains) (?:'((?:[^'\\\\]|\\\\.)*)'|(\\w+))");

    boolean matches(Map<String, Object> f, String q) {
        if (q == null || q.isBlank()) {
            return true;
        }
        // Only clauses joined by "and" are understood, each either 'value' in field or field =, !=
        // or contains value. Drive also supports or, not, parentheses and < or > comparisons.
        for (String clause : q.split(" and (?=(?:[^']*'[^']*')*[^']*$)")) {
            clause = clause.trim();
            Matcher in = IN.matcher(clause);
            Matcher cmp = CMP.matcher(clause);
            boolean ok;
            if (in.matches()) {
                String v = in.group(1).replace("\\'", "'");
                ok = false;
                for (Object item : (List<?>) f.getOrDefault(in.group(2), List.of())) {
                    ok |= v.equals(item instanceof Map ? ((Map<?, ?>) item).get("emailAddress") : item);
                }
            } else if (cmp.matches()) {
                String v = cmp.group(3) != null ? cmp.group(3).replace("\\'", "'") : cmp.group(4);
                // fullText looks only at description here, while Drive's fullText also searches
                // the name and content.
                String field = cmp.group(1).equals("fullText") ? "description" : cmp.group(1);
                String have = String.valueOf(f.get(field));
                ok = cmp.group(2).equals("contains") ? have.contains(v) : have.equals(v) == cmp.group(2).equals("=");
            } else {
                // This reaches the catch in start and becomes a 500, whereas Drive answers an
                // invalid q with 400.
                throw new IllegalArgumentException("Invalid Value: q=" + q);
            }
            if (!ok) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only comma lists with nested parentheses are handled. A slash path such as a/b, which Drive
     * accepts, finds no key and is left out.
     */
    static Object project(Object value, String fields) {
        if (fields == null || fields.equals("*") || fields.isEmpty()) {
            return value;
        }
        List<String> names = new ArrayList<>();
        int depth = 0;
        int start = 0;
        for (int i = 0; i <= fields.length(); i++) {
            char c = i < fields.length() ? fields.charAt(i) : ',';
            depth += c == '(' ? 1 : c == ')' ? -1 : 0;
            if (c == ',' && depth == 0) {
                names.add(fields.substring(start, i).trim());
                start = i + 1;
            }
        }
        Map<String, Object> in = asMap(value);
        Map<String, Object> out = new LinkedHashMap<>();
        for (String n : names) {
            String key = n.contains("(") ? n.substring(0, n.indexOf('(')) : n;
            Object v = in.get(key);
            if (v instanceof List && n.contains("(")) {
                List<Object> items = new ArrayList<>();
                for (Object item : (List<?>) v) {
                    items.add(project(item, n.substring(n.indexOf('(') + 1, n.length() - 1)));
                }
                v = items;
            }
            if (v != null) {
                out.put(key, v);
            }
        }
        return out;
    }

    static String partBody(String part) {
        return part.substring(part.indexOf("\r\n\r\n") + 4);
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int n = pair.indexOf('=');
                if (n > 0) {
                    q.put(URLDecoder.decode(pair.substring(0, n), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(n + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return q;
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> asMap(Object o) {
        return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<>();
    }

    static String text(byte[] b) {
        return new String(b, StandardCharsets.UTF_8);
    }

    static String error(int code, String message) {
        return write(map("error", map("code", code, "message", message)));
    }

    static void send(HttpExchange ex, int code, String json) throws java.io.IOException {
        if (json == null) {
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        sendBytes(ex, code, json.getBytes(StandardCharsets.UTF_8));
    }

    static void sendBytes(HttpExchange ex, int code, byte[] data) throws java.io.IOException {
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        ex.getResponseBody().write(data);
    }

    static Object parse(String s) {
        return s.isBlank() ? new LinkedHashMap<String, Object>() : new JSONObject(s).toMap();
    }

    static String write(Object o) {
        return new JSONObject(asMap(o)).toString();
    }
}
