package DalsaLor;

/**
 * Error raised while a TCP listener serves a connection.
 */
public class ListenerException extends Exception {
}
