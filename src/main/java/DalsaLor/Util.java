/*
 * Static helpers for the commands: Base64 coding, charset conversion, loose boolean parsing, URL
 * encoding and query parsing, and copying connection properties into a query context. Empty checks
 * go through StringUtil.isNullOrEmpty, so null and empty text are treated alike.
 */
package DalsaLor;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.Vector;

/**
 * Text, encoding and URL helpers.
 */
public class Util {
    public static byte[] decode(String value) {
        return Base64.getDecoder().decode(value);
    }

    public static String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    public static byte[] toBytes(String value, String charset) throws Exception {
        return value.getBytes(charset);
    }

    public static String fromBytes(byte[] data, String charset) throws Exception {
        return new String(data, charset);
    }

    public static boolean toBoolean(String value, boolean defaultValue) {
        if (isEmpty(value)) {
            return defaultValue;
        }
        // After trimming, only "true" in any case or "1" gives true. Any other non-empty text,
        // such as "yes", gives false rather than the default.
        return "true".equalsIgnoreCase(value.trim()) || "1".equals(value.trim());
    }

    public static String urlEncode(String value) {
        // URLEncoder encodes spaces as + in form style; turning that into %20 suits path segments,
        // so "a b" becomes a%20b. A literal plus is already %2B and is not affected.
        return URLEncoder.encode(value, StandardCharsets.UTF_8).replace("+", "%20");
    }

    public static boolean isEmpty(String value) {
        return StringUtil.isNullOrEmpty(value);
    }

    public static void parseQuery(String query, Vector names, Vector values) {
        // Names and values are added in pairs at the same index. A pair without = gets an empty
        // value, and the empty pieces left by && or a trailing & are skipped.
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int n = pair.indexOf('=');
            names.add(URLDecoder.decode(n < 0 ? pair : pair.substring(0, n), StandardCharsets.UTF_8));
            values.add(n < 0 ? "" : URLDecoder.decode(pair.substring(n + 1), StandardCharsets.UTF_8));
        }
    }

    /**
     * Copies each property into the context; an existing value is replaced only with overwrite.
     */
    public static void applyProperties(Object properties, QueryContext context, boolean overwrite) throws CommandException {
        if (!(properties instanceof Map)) {
            throw new CommandException("500", "The connection properties are not readable.");
        }
        for (Map.Entry<?, ?> property : ((Map<?, ?>) properties).entrySet()) {
            // Keys and values are stored through String.valueOf, so a null property value is
            // stored as the text "null".
            if (overwrite || context.getValue(String.valueOf(property.getKey())) == null) {
                context.set(String.valueOf(property.getKey()), String.valueOf(property.getValue()));
            }
        }
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        return StringUtil.equalsIgnoreCase(a, b);
    }

    public static String normalize(String name) {
        // Lower-cases with the default locale after trimming.
        return name == null ? null : name.trim().toLowerCase();
    }

    public static boolean isTrue(String value, boolean defaultValue) {
        return toBoolean(value, defaultValue);
    }

    public static String valueOr(String value, String fallback) {
        return isEmpty(value) ? fallback : value;
    }
}
