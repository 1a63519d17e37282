package DalsaLor;

/**
 * Receives events.
 */
public interface EventSink {
}
