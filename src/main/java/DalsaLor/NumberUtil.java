/*
 * Parses ASCII digit bytes as an int after trimming surrounding whitespace, so " 42 " gives 42.
 */
package DalsaLor;

import java.nio.charset.StandardCharsets;

/**
 * Number parsing helpers.
 */
public class NumberUtil {
    public static int parseInt(byte[] digits) {
        return Integer.parseInt(new String(digits, StandardCharsets.US_ASCII).trim());
    }
}
