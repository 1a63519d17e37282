/*
 * Gives the text for a message error code, falling back to "Message error N." for unknown codes.
 * Also names a compression algorithm number and hex-encodes a prefix of a byte array.
 */
package DalsaLor;

/**
 * Error texts, algorithm names and hex output for messages.
 */
public class MessageUtil {
  
  public static String getErrorText(int code) {
    switch(code) {
      case 130:
        return "Invalid message format.";
      case 131:
        return "No data to encode.";
      default:
        return "Message error " + code + ".";
    }
  }
  
  public static String getAlgorithmName(byte algorithm) {
    switch(algorithm) {
      case 0:
        return "Uncompressed";
      case 1:
        return "ZIP";
      case 2:
        return "ZLIB";
      case 3:
        return "BZip2";
      default:
        return "Unknown (" + algorithm + ")";
    }
  }
  
  public static void appendHex(byte[] data, int len, MessageBase.TextBuffer text) {
    // Only the first len bytes are converted.
    text.append(ByteUtil.toHex(ByteUtil.slice(data, 0, len)));
  }
}
