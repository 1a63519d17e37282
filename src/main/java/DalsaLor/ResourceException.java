package DalsaLor;

/**
 * Error raised when a resource cannot be read.
 */
public class ResourceException extends Exception {
    public ResourceException(String message) {
        super(message);
    }
}
