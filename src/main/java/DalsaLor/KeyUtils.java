package DalsaLor;

import java.security.SecureRandom;

/**
 * Key helpers.
 */
public class KeyUtils {
    private static final SecureRandom RANDOM = new SecureRandom();

    public static byte[] randomBytes(int length) {
        byte[] data = new byte[length];
        RANDOM.nextBytes(data);
        return data;
    }
}
