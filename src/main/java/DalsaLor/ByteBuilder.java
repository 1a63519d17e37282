/*
 * Appends single bytes to an in-memory stream and returns them, in order, as a new array.
 */
package DalsaLor;

import java.io.ByteArrayOutputStream;

/**
 * Collects single bytes.
 */
public class ByteBuilder {
    private ByteArrayOutputStream out = new ByteArrayOutputStream();

    public void append(byte b) {
        out.write(b);
    }

    public byte[] toByteArray() {
        return out.toByteArray();
    }
}
