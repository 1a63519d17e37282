package DalsaLor;

/**
 * Receives chunks of bytes.
 */
abstract class ByteSink {
    public abstract void write(byte[] data, int offset, int length) throws RuntimeException;
}
