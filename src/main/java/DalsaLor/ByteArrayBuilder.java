package DalsaLor;

import java.io.ByteArrayOutputStream;

/**
 * Collects bytes in the order they are appended.
 */
public class ByteArrayBuilder {
    private ByteArrayOutputStream _out = new ByteArrayOutputStream();

    public void clear() {
        _out.reset();
    }

    public int length() {
        return _out.size();
    }

    public void append(byte[] data) {
        _out.write(data, 0, data.length);
    }

    public void write(byte[] data, int length) {
        _out.write(data, 0, length);
    }

    public byte[] toByteArray() {
        return _out.toByteArray();
    }
}
