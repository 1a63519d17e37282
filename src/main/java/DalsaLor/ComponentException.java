/*
 * A runtime exception that carries a numeric code. Wrapping another throwable takes its message
 * and, when that throwable is also a ComponentException, its code; otherwise the code stays 0.
 */
package DalsaLor;

/**
 * Error raised by a component, with a numeric code.
 */
public class ComponentException extends RuntimeException {
    private int code;

    public ComponentException(int code, String message) {
        super(message);
        this.code = code;
    }

    public ComponentException(Throwable cause) {
        super(messageOf(cause), cause);
        if (cause instanceof ComponentException) {
            this.code = ((ComponentException) cause).getCode();
        }
    }

    public int getCode() {
        return code;
    }

    public static String messageOf(Throwable ex) {
        // Falls back to toString, which starts with the class name, when the throwable has no
        // message.
        return ex.getMessage() != null ? ex.getMessage() : ex.toString();
    }
}
