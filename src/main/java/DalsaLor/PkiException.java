package DalsaLor;

/**
 * Error raised by the PKI classes, with a numeric code.
 */
public class PkiException extends RuntimeException {
    private int code;

    public PkiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public PkiException(Throwable cause) {
        super(cause.getMessage(), cause);
    }

    public int getCode() {
        return code;
    }
}
