package DalsaLor;

/**
 * Error raised while processing a target path, with the code of the error.
 */
public class ProcessingException extends Exception {
    private String code;

    public ProcessingException(String code, String message) {
        super(message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
