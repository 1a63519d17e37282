/*
 * Encrypts and decrypts text with a 32-byte AES key through AesEngine, turning UTF-8 text into
 * encoded ciphertext and back. fromEncodedKey keeps the first 32 bytes of a decoded key and marks
 * the new format, while fromPassphrase keeps the first 32 of 48 derived bytes. getName reports
 * which factory built the key.
 */
package DalsaLor;

/**
 * AES-256 encryption/decryption keyed either by an encoded key of at
 * least 32 bytes or by a key derived from a passphrase.
 */
class AesCipher extends CipherBase {
    private final byte[] key;
    private final AesEngine engine = new AesEngine();
    private final boolean newFormat;

    private AesCipher(byte[] key, boolean newFormat) throws Exception {
        this.key = key;
        this.newFormat = newFormat;
    }

    public static AesCipher fromPassphrase(String passphrase) throws Exception {
        byte[] derived = CipherBase.deriveKey(passphrase, 0x30);
        byte[] aesKey = new byte[0x20];
        System.arraycopy(derived, 0, aesKey, 0, 0x20);
        return new AesCipher(aesKey, false);
    }

    public static AesCipher fromEncodedKey(String encodedKey) throws Exception {
        try {
            byte[] decoded = Util.decode(encodedKey);
            // A null decode result, fewer than 32 bytes or a decode exception sends the same
            // string on to fromPassphrase; a 40-byte decoded key keeps only its first 32 bytes.
            if (decoded != null && decoded.length >= 0x20) {
                byte[] aesKey = new byte[0x20];
                System.arraycopy(decoded, 0, aesKey, 0, 0x20);
                return new AesCipher(aesKey, true);
            }
        } catch (Exception e) {
            // fall through to passphrase-based keys
        }
        return fromPassphrase(encodedKey);
    }

    @Override
    public String getName() {
        return this.newFormat ? "AES256PKNEW" : "AES256PK";
    }

    @Override
    public String encrypt(String plainText) throws Exception {
        // decrypt undoes both steps, so its input must be in the encoding that Util.encode
        // produces here.
        byte[] plainBytes = Util.toBytes(plainText, "utf-8");
        return Util.encode(this.engine.encrypt(this.key, plainBytes));
    }

    @Override
    public String decrypt(String cipherText) throws Exception {
        byte[] cipherBytes = Util.decode(cipherText);
        return Util.fromBytes(this.engine.decrypt(this.key, cipherBytes), "utf-8");
    }

    @Override
    public void destroy() {
    }
}
