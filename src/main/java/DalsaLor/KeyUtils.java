/*
 * Gives random bytes from one shared SecureRandom and checks that an RSA key has its parts and,
 * when a private exponent is set, that it matches the public one.
 */
package DalsaLor;

import java.math.BigInteger;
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

    /**
     * Needs the modulus and public exponent; a private exponent must undo the public one.
     */
    public static void validateKey(RsaKey key) throws Exception {
        if (key == null || key.modulus == null || key.exponent == null) {
            throw new CryptoException("The RSA key is incomplete.");
        }
        if (key.privateExponent != null) {
            BigInteger modulus = new BigInteger(1, key.modulus);
            // Each part is read as an unsigned big-endian number, and 2 raised to e, then to d,
            // mod n must come back to 2; with n=33, e=3 and d=7, 2^3 is 8 and 8^7 mod 33 is 2, so
            // the key passes.
            BigInteger two = BigInteger.TWO.mod(modulus);
            if (!two.modPow(new BigInteger(1, key.exponent), modulus)
                    .modPow(new BigInteger(1, key.privateExponent), modulus).equals(two)) {
                throw new CryptoException("The private key does not belong to the public key.");
            }
        }
    }
}
