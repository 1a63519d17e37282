package DalsaLor;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Growable byte buffer that can also be read and written as UTF-8 text.
 */
public class DataBuffer {
    private byte[] _data = new byte[0];
    private int _length = 0;

    public byte[] getBytes() {
        return Arrays.copyOf(_data, _length);
    }

    public int length() {
        return _length;
    }

    public void setBytes(byte[] value) {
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
        if (_length + len > _data.length) {
            _data = Arrays.copyOf(_data, Math.max(_data.length * 2, _length + len));
        }
        System.arraycopy(value, 0, _data, _length, len);
        _length += len;
    }

    public void clear() {
        _length = 0;
    }

    public void setString(String value) {
        setBytes(value == null ? null : value.getBytes(StandardCharsets.UTF_8));
    }

    public String getString() {
        return new String(_data, 0, _length, StandardCharsets.UTF_8);
    }

    public void assign(String value) {
        setString(value);
    }

    public boolean matches(String value) {
        return value != null && getString().equals(value);
    }

    public String asString() {
        return getString();
    }
}
