/*
 * Callbacks that a receiver's owner implements to hear of connects and disconnects, messages,
 * status and log lines, acknowledgements and commits, and the start, data and end of blocks.
 */
package DalsaLor;

/**
 * Events of a message receiver, implemented by its owner.
 */
public interface ReceiverEvents {

    void onConnected(int connectionId, String remoteAddress);

    void onDisconnected(int code, String description);

    void onMessage(String message, int connectionId, String level);

    void onStatus(int code, String message);

    void onLog(int level, String message, String type);

    void onAck(boolean ack);

    void onCommit(boolean[] accept);

    void onBlockStart();

    void onData(long bytesReceived, byte[] data);

    void onBlockEnd();
}
