package DalsaLor;

import java.io.ByteArrayOutputStream;

/**
 * Collects single bytes.
 */
public class ByteBuilder {
    private ByteArrayOutputStream _out = new ByteArrayOutputStream();

    public void append(byte b) {
        _out.write(b);
    }

    public byte[] toByteArray() {
        return _out.toByteArray();
    }
}
