/*
 * Static array and string helpers that delegate to Arrays, ByteUtil and StringUtil.
 */
package DalsaLor;

import java.util.Arrays;

/**
 * Array and string helpers.
 */
public class Utils {
    public static byte[] copyRange(byte[] array, int offset, int length) {
        // length counts from offset, unlike the end index of copyOfRange: offset 2 and length 3
        // copy indices 2 to 4.
        return Arrays.copyOfRange(array, offset, offset + length);
    }

    public static byte[] copyOf(byte[] array) {
        // Null stays null; otherwise the result is a shallow clone.
        return array == null ? null : array.clone();
    }

    public static boolean isNullOrEmpty(String value) {
        return StringUtil.isNullOrEmpty(value);
    }

    public static String toHex(byte[] data) {
        return ByteUtil.toHex(data);
    }

    public static boolean bytesEqual(byte[] a, byte[] b) {
        return ByteUtil.equal(a, b);
    }
}
