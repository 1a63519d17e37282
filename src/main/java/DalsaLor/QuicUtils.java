/*
 * Helpers for QUIC code: random ints from one shared SecureRandom, lower-case hex through
 * HexFormat, and describe, which formats a frame as name[type](fields).
 */
package DalsaLor;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HexFormat;

/**
 * QUIC helpers: random numbers, hex text and frame descriptions.
 */
class QuicUtils {

  private static final SecureRandom RANDOM = new SecureRandom();

  /**
   * bound must be positive; the result lies in [0, bound).
   */
  public static int randomInt(int bound) {
    return RANDOM.nextInt(bound);
  }

  public static String toHex(byte[] data) {
    return HexFormat.of().formatHex(data);
  }

  /**
   * For example, describe("ACK", 2, 5L, new byte[]{1, 10}) gives "ACK[2](5, 010a)". Long arrays
   * print as [a, b], and other fields print through String.valueOf, so null prints "null".
   */
  static String describe(String name, int type, Object... fields) {
    StringBuilder text = new StringBuilder(name).append('[').append(type).append("](");
    for (int i = 0; i < fields.length; i++) {
      Object field = fields[i];
      text.append(i > 0 ? ", " : "").append(field instanceof byte[] ? toHex((byte[]) field)
          : field instanceof long[] ? Arrays.toString((long[]) field) : String.valueOf(field));
    }
    return text.append(')').toString();
  }
}
