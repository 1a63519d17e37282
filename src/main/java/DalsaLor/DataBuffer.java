/*
 * Stores bytes in an array that may be longer than the content, with length marking how many bytes
 * are valid. Writes copy bytes in and grow the array as needed, and reads copy or decode only that
 * valid prefix.
 */
package DalsaLor;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Growable byte buffer that can also be read and written as UTF-8 text.
 */
public class DataBuffer {
    private byte[] data = new byte[0];
    private int length = 0;

    public byte[] getBytes() {
        return Arrays.copyOf(data, length);
    }

    public int length() {
        return length;
    }

    public void setBytes(byte[] value) {
        // A null value counts as empty and just clears the buffer.
        setBytes(value, value == null ? 0 : value.length);
    }

    public void setBytes(byte[] value, int len) {
        clear();
        append(value, len);
    }

    public void append(byte[] value) {
        append(value, value == null ? 0 : value.length);
    }

    public void append(byte[] value, int len) {
        if (value == null || len <= 0) {
            return;
        }
        if (length + len > data.length) {
            // Grows to at least double the old size. An 8-byte array holding 6 bytes plus 5 more
            // grows to 16, and an empty array grows to exactly len.
            data = Arrays.copyOf(data, Math.max(data.length * 2, length + len));
        }
        // Copies from index 0 of value, so len must not exceed value.length.
        System.arraycopy(value, 0, data, length, len);
        length += len;
    }

    public void clear() {
        // Keeps the array and its old bytes; only the valid length goes back to zero.
        length = 0;
    }

    public void setString(String value) {
        setBytes(value == null ? null : value.getBytes(StandardCharsets.UTF_8));
    }

    public String getString() {
        return new String(data, 0, length, StandardCharsets.UTF_8);
    }

    public void assign(String value) {
        setString(value);
    }

    public boolean matches(String value) {
        // Null never matches, not even an empty buffer.
        return value != null && getString().equals(value);
    }

    public String asString() {
        return getString();
    }
}
