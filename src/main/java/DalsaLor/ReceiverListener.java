/*
 * An EventSink that declares no further methods of its own.
 */
package DalsaLor;

public interface ReceiverListener extends EventSink {
}
