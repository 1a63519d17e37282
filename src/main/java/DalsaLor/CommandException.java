package DalsaLor;

/**
 * Error raised by a command, with the code of the error.
 */
public class CommandException extends DriverException {
    private String code;

    public CommandException(String code, String message) {
        super(message);
        this.code = code;
    }

    public CommandException(String code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
