/*
 * Small byte array helpers for clamped slicing, upper-case hex, UTF-8 text and big-endian packing
 * of a long into a fixed width.
 */
package DalsaLor;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HexFormat;

/**
 * Byte array helpers.
 */
public class ByteUtil {
    public static byte[] slice(byte[] data, int offset, int length) {
        // The range is clamped to the array, so slice of a 4-byte array at offset 2 with length 10
        // gives bytes 2 and 3, and an offset past the end gives an empty array.
        int end = Math.min(data.length, offset + length);
        return Arrays.copyOfRange(data, Math.min(offset, end), end);
    }

    public static String toHex(byte[] data) {
        return HexFormat.of().withUpperCase().formatHex(data);
    }

    public static boolean equal(byte[] a, byte[] b) {
        return Arrays.equals(a, b);
    }

    public static String toText(byte[] data) {
        return new String(data, StandardCharsets.UTF_8);
    }

    public static void putLong(long value, byte[] target, int offset, int length) {
        for (int i = length - 1; i >= 0; i--) {
            target[offset + i] = (byte) value;
            value >>>= 8;
        }
    }
}
