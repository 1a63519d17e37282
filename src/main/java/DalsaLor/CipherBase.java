package DalsaLor;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Base of the ciphers: text in, text out, and key derivation from a passphrase.
 */
public abstract class CipherBase {
    private static final byte[] SALT = "CipherBase.deriveKey".getBytes();

    /**
     * Derives length bytes from the passphrase with PBKDF2-HMAC-SHA256.
     */
    public static byte[] deriveKey(String passphrase, int length) throws Exception {
        PBEKeySpec spec = new PBEKeySpec(passphrase.toCharArray(), SALT, 10000, length * 8);
        return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
    }

    public abstract String getName();

    public abstract String encrypt(String plainText) throws Exception;

    public abstract String decrypt(String cipherText) throws Exception;

    public abstract void destroy();
}
