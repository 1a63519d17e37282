/*
 * Accumulates bytes in an in-memory stream. write appends the first length bytes of an array,
 * clear empties the buffer for reuse, and toByteArray returns a copy.
 */
package DalsaLor;

import java.io.ByteArrayOutputStream;

/**
 * Collects bytes in the order they are appended.
 */
public class ByteArrayBuilder {
    private ByteArrayOutputStream out = new ByteArrayOutputStream();

    public void clear() {
        out.reset();
    }

    public int length() {
        return out.size();
    }

    public void append(byte[] data) {
        out.write(data, 0, data.length);
    }

    public void write(byte[] data, int length) {
        out.write(data, 0, length);
    }

    public byte[] toByteArray() {
        return out.toByteArray();
    }
}
