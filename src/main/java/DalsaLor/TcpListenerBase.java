/*
 * Accepts TCP connections on a daemon thread and serves them one after another. startListening
 * binds the server socket and starts the accept loop. Each accepted socket is read in 4096-byte
 * chunks, and a copy of each chunk goes to receiveData, with onConnect before the first read and
 * onDisconnect after the last. The accept thread and stopListening share the volatile socket
 * field, so stopListening can close the current connection from another thread. Reads poll with a
 * 100 ms timeout, so checkTimeout runs between reads even when no data arrives.
 */
package DalsaLor;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Arrays;

/**
 * TCP listener that serves one connection at a time and hands its received bytes to the subclass.
 */
public abstract class TcpListenerBase {

    protected static final byte[] DEFAULT_BUFFER = new byte[0];
    /**
     * Socket read timeout in milliseconds; a timeout counts as zero bytes read, not as an error.
     */
    private static final int POLL_INTERVAL = 100;
    private static final int CHUNK_SIZE = 4096;
    private ServerSocket serverSocket = null;
    private volatile Socket socket = null;
    /**
     * Counts accepted connections; it is pre-incremented, so the first connection gets id 1.
     */
    private int connectionId = 0;

    protected TcpListenerBase(Object owner, Object input) {
    }

    public void startListening(String localHost, int port) throws IOException {
        // Keeps a backlog of 50 pending connections and binds only to the address that localHost
        // resolves to. It is set before the thread is named, so with port 0 the name shows the
        // port that was assigned.
        this.serverSocket = new ServerSocket(port, 50, InetAddress.getByName(localHost));
        Thread thread = new Thread(this::acceptConnections, "TcpListener-" + this.getLocalPort());
        // As a daemon thread, the accept loop does not keep the JVM alive.
        thread.setDaemon(true);
        thread.start();
    }

    public int getLocalPort() {
        return this.serverSocket == null ? -1 : this.serverSocket.getLocalPort();
    }

    /**
     * Closing the server socket makes accept throw, which ends the accept loop. Closing the
     * current socket makes its pending read throw, so serveConnection reports a disconnect with
     * code -1.
     */
    public void stopListening() throws IOException {
        if (this.serverSocket == null) {
            return;
        }
        this.serverSocket.close();
        // Read into a local once, so the accept thread nulling the field between the check and the
        // close does no harm.
        Socket current = this.socket;
        if (current != null) {
            current.close();
        }
    }

    public String config(String setting) {
        return this.applySetting(new ConfigSetting(setting));
    }

    protected String applySetting(ConfigSetting config) {
        throw new IllegalArgumentException("Unknown setting: " + config.getName());
    }

    public void reset() {
    }

    void checkTimeout(int connectionId) throws ListenerException {
    }

    protected abstract void receiveData(byte[] data, boolean writable);

    protected abstract void onConnect(int connectionId, String remoteAddress);

    protected abstract void onMessage(String message, int connectionId, String level, String detail);

    protected abstract void onStatus(int code, String message);

    protected abstract void onLog(int level, String message, String type);

    protected void onDisconnect(int code, String description) {
    }

    protected void handleError(Exception e) {
        // Falls back to toString when the exception has no message.
        String message = e.getMessage() != null ? e.getMessage() : e.toString();
        this.onMessage(message, this.connectionId, "ERROR", e.getClass().getName());
    }

    protected void send(byte[] data) throws Exception {
        this.socket.getOutputStream().write(data);
    }

    private void acceptConnections() {
        // Each connection is served on this same thread, so a second client waits in the backlog
        // until the first one disconnects.
        while (!this.serverSocket.isClosed()) {
            try {
                this.socket = this.serverSocket.accept();
            } catch (IOException e) {
                return;
            }
            this.serveConnection(++this.connectionId);
        }
    }

    private void serveConnection(int id) {
        int code = 0;
        String description = "Connection closed by the remote host.";
        // try-with-resources closes the socket however the read loop ends.
        try (Socket s = this.socket) {
            s.setSoTimeout(POLL_INTERVAL);
            InputStream in = s.getInputStream();
            this.onConnect(id, s.getInetAddress().getHostAddress() + ":" + s.getPort());
            byte[] chunk = new byte[CHUNK_SIZE];
            int n = 0;
            while (n >= 0) {
                try {
                    // read returns -1 at end of stream, which ends the loop; a timeout is mapped
                    // to 0 so the loop goes on.
                    n = in.read(chunk);
                } catch (SocketTimeoutException e) {
                    n = 0;
                }
                if (n > 0) {
                    // Only the n bytes actually read are copied, so the subclass may keep the
                    // array while chunk is reused.
                    this.receiveData(Arrays.copyOf(chunk, n), true);
                }
                this.checkTimeout(id);
            }
        } catch (Exception e) {
            // Any exception ends the connection with code -1 and the exception's text, including
            // one thrown by onConnect, receiveData or checkTimeout.
            code = -1;
            description = e.getMessage() != null ? e.getMessage() : e.toString();
        }
        // Cleared before onDisconnect, so stopListening no longer sees this socket.
        this.socket = null;
        this.onDisconnect(code, description);
    }
}
