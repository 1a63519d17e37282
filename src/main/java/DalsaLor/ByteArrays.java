package DalsaLor;

/**
 * Shared byte array constants.
 */
public class ByteArrays {
    public static final byte[] EMPTY = new byte[0];
}
