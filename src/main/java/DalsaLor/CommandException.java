package DalsaLor;

/**
 * Error raised by a command, with the code of the error.
 */
public class CommandException extends DriverException {
    private String _code;

    public CommandException(String code, String message) {
        super(message);
        this._code = code;
    }

    public CommandException(String code, String message, Throwable cause) {
        super(message, cause);
        this._code = code;
    }

    public String getCode() {
        return _code;
    }
}
