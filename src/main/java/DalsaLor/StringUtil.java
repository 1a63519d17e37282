/*
 * Null-tolerant comparisons and trimming, a prefix test, numbered-placeholder formatting and quote
 * stripping.
 */
package DalsaLor;

/**
 * String helpers shared by the query and command classes.
 */
public class StringUtil {
    public static boolean equalsIgnoreCase(String a, String b) {
        // Two nulls count as equal; null and a non-null value do not.
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    public static boolean startsWith(String value, String prefix, boolean ignoreCase) {
        // A null value gives false; prefix must not be null.
        return value != null && value.regionMatches(ignoreCase, 0, prefix, 0, prefix.length());
    }

    public static String trim(String value) {
        return value == null ? null : value.trim();
    }

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public static String format(String pattern, Object... args) {
        // Replaces {0}, {1} and so on in argument order, so format("{0} of {1}", "a", null) gives
        // "a of null".
        for (int i = 0; i < args.length; i++) {
            pattern = pattern.replace("{" + i + "}", String.valueOf(args[i]));
        }
        return pattern;
    }

    public static String unquote(String value, boolean all) {
        // Strips one pair of enclosing double quotes, so "\"ab\"" gives "ab". A lone quote stays
        // as it is, since its length is under 2.
        if (value != null && value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
            return value.substring(1, value.length() - 1);
        }
        return value;
    }
}
