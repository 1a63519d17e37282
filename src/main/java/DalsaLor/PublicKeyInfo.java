package DalsaLor;

/**
 * SubjectPublicKeyInfo of a certificate: the whole DER structure and the key's bits.
 */
public class PublicKeyInfo {
    public BitString publicKey = new BitString();
    public BitString keyData = new BitString();

    public static class BitString {
        public byte[] bytes = ByteArrays.EMPTY;

        public byte[] getBytes() {
            return bytes;
        }
    }
}
