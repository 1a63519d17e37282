package DalsaLor;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain string replace, split and join.
 */
public class StringHelper {
    public static String replace(String value, String target, String replacement) {
        return value.replace(target, replacement);
    }

    /**
     * Splits on any of the delimiter characters; empty segments are left out when skipEmpty is set.
     */
    public static String[] split(String value, boolean skipEmpty, String delimiters) {
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i <= value.length(); i++) {
            if (i == value.length() || delimiters.indexOf(value.charAt(i)) >= 0) {
                if (!skipEmpty || current.length() > 0) {
                    parts.add(current.toString());
                }
                current.setLength(0);
            } else {
                current.append(value.charAt(i));
            }
        }
        return parts.toArray(new String[0]);
    }

    public static String join(String separator, String[] parts) {
        return String.join(separator, parts);
    }
}
