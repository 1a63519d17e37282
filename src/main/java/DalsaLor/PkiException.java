package DalsaLor;

/**
 * Error raised by the PKI classes, with a numeric code.
 */
public class PkiException extends RuntimeException {
    private int _code;

    public PkiException(int code, String message) {
        super(message);
        this._code = code;
    }

    public PkiException(Throwable cause) {
        super(cause.getMessage(), cause);
    }

    public int getCode() {
        return _code;
    }
}
