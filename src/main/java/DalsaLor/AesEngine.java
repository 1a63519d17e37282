/*
 * Encrypts and decrypts byte arrays with AES-GCM and a 128-bit tag. Each encrypt call draws a
 * fresh random IV and returns the IV followed by the ciphertext and tag, which is the layout
 * decrypt expects.
 */
package DalsaLor;

import java.security.SecureRandom;
import java.util.Arrays;
import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-GCM; the random 12-byte IV is put in front of the encrypted data.
 */
public class AesEngine {
    private static final int IV_LENGTH = 12;
    private final SecureRandom random = new SecureRandom();

    public byte[] encrypt(byte[] key, byte[] data) throws Exception {
        byte[] iv = new byte[IV_LENGTH];
        random.nextBytes(iv);
        byte[] encrypted = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(data);
        // copyOf pads the IV out to the full output length so the ciphertext and tag fit after it;
        // 5 bytes of data give 12 + 5 + 16 = 33 bytes.
        byte[] result = Arrays.copyOf(iv, IV_LENGTH + encrypted.length);
        System.arraycopy(encrypted, 0, result, IV_LENGTH, encrypted.length);
        return result;
    }

    public byte[] decrypt(byte[] key, byte[] data) throws Exception {
        Cipher cipher = cipher(Cipher.DECRYPT_MODE, key, Arrays.copyOf(data, IV_LENGTH));
        // The IV is skipped, and the tag is checked in this doFinal, which throws on a mismatch.
        return cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
    }

    private static Cipher cipher(int mode, byte[] key, byte[] iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
        return cipher;
    }
}
