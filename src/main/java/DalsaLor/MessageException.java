package DalsaLor;

/**
 * Error raised while encoding, parsing or streaming a message, with a numeric code.
 */
public class MessageException extends RuntimeException {
  
  private final int code;
  
  public MessageException(int code, String message) {
    super(message);
    this.code = code;
  }
  
  public MessageException(Throwable cause, int code, String message) {
    super(message, cause);
    this.code = code;
  }
  
  public int getCode() {
    return code;
  }
}
