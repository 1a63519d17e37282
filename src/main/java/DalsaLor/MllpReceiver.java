/*
 * Receives MLLP-framed data on a TCP listener and delivers each block's bytes to an OutputStream,
 * a file or an in-memory buffer. receiveData feeds each arrival to processBytes, a four-state
 * parser whose state in parseState survives across calls, so a block may be split over any number
 * of arrivals. A four-byte start, ACK or NAK, end, EOL frame is reported as an acknowledgement;
 * any other block is streamed out chunk by chunk and answered with an ACK or NAK frame after its
 * EOL. checkTimeout and onDisconnect abandon a partly received block, and events reach the owner
 * only when it implements ReceiverEvents.
 */
package DalsaLor;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * MLLP message receiver.
 * Operates as a TCP listener: accepts connections (via the base class),
 * de-frames Minimal Lower Layer Protocol data streams received over
 * the connection and writes the data to a file, to an output stream
 * or to the output buffer.
 */
public class MllpReceiver extends TcpListenerBase {

    /**
     * When non-empty, a FileOutputStream is opened on this path at the start of each data block,
     * overwriting what an earlier block wrote.
     */
    private String fileName = "";
    /**
     * Takes priority over the file and the buffer when set; this class writes to it but never
     * closes it.
     */
    private OutputStream outputStream = null;
    /**
     * Holds block data when no stream is in use; it is cleared at every start block character,
     * including those of ACK and NAK frames.
     */
    private ByteArrayBuilder outputBuffer = new ByteArrayBuilder();
    private OutputStream fileStream = null;
    /**
     * Holds the bytes from the start character onward while fewer than four are available to tell
     * an ACK or NAK frame from a data block.
     */
    private ByteArrayBuilder pendingBuffer = new ByteArrayBuilder();
    private String sourceName = "";
    private InputStream inputStream = null;
    private byte[] buffer = DEFAULT_BUFFER;
    private int mllpVersion = 2;
    /**
     * Each framing byte is paired with the text it was configured from in the matching Hex field,
     * and queries return that text.
     */
    private byte startBlockChar = 11;
    private byte endBlockChar = 28;
    private byte eolChar = 13;
    private byte ackChar = 6;
    private byte nakChar = 21;
    private boolean ackReceived = false;
    private boolean nakReceived = false;
    /**
     * 0 waits for a start block, 1 has seen one and tells an ACK or NAK frame from data, 2 copies
     * data up to the end block, 3 expects the EOL after it.
     */
    private int parseState = 0;
    /**
     * Running count of the current block's data bytes passed to onData; -1 until the first start
     * block, then reset to 0 at each one.
     */
    private int bytesReceived = -1;
    /**
     * Absolute time in milliseconds after which checkTimeout drops the current block; -1 means no
     * deadline.
     */
    private long timeoutDeadline = -1L;
    /**
     * Seconds; 0 disables the receive deadline.
     */
    private int receiveTimeout = 0;
    /**
     * Highest level logged: 1 passes INFO messages, 2 also passes VERBOSE, 0 passes none.
     */
    private int logLevel = 1;
    private String startBlockCharHex = "0x0B";
    private String endBlockCharHex = "0x1C";
    private String eolCharHex = "0x0D";
    private String ackCharHex = "0x06";
    private String nakCharHex = "0x15";
    private ReceiverEvents listener = null;
    
    /**
     * Without a ReceiverEvents owner, every notify and event forward in this class does nothing.
     */
    public MllpReceiver(Object owner, Object input) {
        super(owner, input);
        if (owner instanceof ReceiverEvents) {
            this.listener = (ReceiverEvents)owner;
        }
    }
    
    public String getFileName() {
        return this.fileName;
    }
    
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
    
    public OutputStream getOutputStream() {
        return this.outputStream;
    }
    
    public void setOutputStream(OutputStream outputStream) {
        this.outputStream = outputStream;
    }
    
    public byte[] getOutputData() {
        return this.outputBuffer.toByteArray();
    }
    
    public long getTimeoutDeadline() {
        return this.timeoutDeadline;
    }
    
    public void setTimeout(long receiveTimeout) {
        // Seconds become an absolute deadline; a value of 30 gives the current time plus 30000 ms.
        this.timeoutDeadline = System.currentTimeMillis() + receiveTimeout * 1000L;
    }
    
    @Override
    protected String applySetting(ConfigSetting config) {
        if (config.isNamed("StartBlockChar")) {
            if (config.isQuery()) {
                return this.startBlockCharHex;
            }
            // Only the low eight bits are kept, so a value of 267 is stored as byte 11.
            this.startBlockChar = (byte)(config.intValue() & 0xFF);
            this.startBlockCharHex = config.stringValue();
        } else if (config.isNamed("EndBlockChar")) {
            if (config.isQuery()) {
                return this.endBlockCharHex;
            }
            this.endBlockChar = (byte)(config.intValue() & 0xFF);
            this.endBlockCharHex = config.stringValue();
        } else if (config.isNamed("EOLChar")) {
            if (config.isQuery()) {
                return this.eolCharHex;
            }
            this.eolChar = (byte)(config.intValue() & 0xFF);
            this.eolCharHex = config.stringValue();
        } else if (config.isNamed("ACKChar")) {
            if (config.isQuery()) {
                return this.ackCharHex;
            }
            this.ackChar = (byte)(config.intValue() & 0xFF);
            this.ackCharHex = config.stringValue();
        } else if (config.isNamed("NAKChar")) {
            if (config.isQuery()) {
                return this.nakCharHex;
            }
            this.nakChar = (byte)(config.intValue() & 0xFF);
            this.nakCharHex = config.stringValue();
        } else if (config.isNamed("ReceiveTimeout")) {
            if (config.isQuery()) {
                // ReceiveTimeout and LogLevel are stored as ints and queried back as decimal text.
                return this.receiveTimeout + "";
            }
            this.receiveTimeout = config.intValue();
        } else if (config.isNamed("LogLevel")) {
            if (config.isQuery()) {
                return this.logLevel + "";
            }
            this.logLevel = config.intValue();
        } else {
            super.applySetting(config);
        }
        return "";
    }
    
    @Override
    public void reset() {
        // Restores the default framing bytes and their text, empties both buffers and closes any
        // open file, so a reused receiver starts again at parseState 0.
        super.reset();
        this.inputStream = null;
        this.sourceName = "";
        this.buffer = null;
        this.mllpVersion = 2;
        this.startBlockChar = 11;
        this.endBlockChar = 28;
        this.eolChar = 13;
        this.ackChar = 6;
        this.nakChar = 21;
        this.ackReceived = false;
        this.nakReceived = false;
        this.startBlockCharHex = "0x0B";
        this.endBlockCharHex = "0x1C";
        this.eolCharHex = "0x0D";
        this.ackCharHex = "0x06";
        this.nakCharHex = "0x15";
        this.outputStream = null;
        this.fileName = "";
        this.outputBuffer.clear();
        this.pendingBuffer.clear();
        this.closeFileStream();
        this.parseState = 0;
        this.bytesReceived = -1;
        this.receiveTimeout = 0;
        this.timeoutDeadline = -1L;
        this.logLevel = 1;
    }
    
    @Override
    void checkTimeout(int connectionId) throws ListenerException {
        super.checkTimeout(connectionId);
        // Runs after the base check; when the deadline has passed, parsing restarts at state 0 and
        // the file is closed, while OutputData keeps its partial bytes until the next start block.
        if (this.getTimeoutDeadline() > 0L && System.currentTimeMillis() > this.getTimeoutDeadline()) {
            this.onStatus(671, "Receive Timeout. Server failed to send full data block; data received as part of the current incoming transfer may be invalid and will be ignored.");
            this.parseState = 0;
            this.pendingBuffer.clear();
            this.closeFileStream();
            this.timeoutDeadline = -1L;
        }
    }

    private void closeFileStream() {
        // Close failures are ignored and the field is cleared regardless, so later calls do
        // nothing.
        if (this.fileStream != null) {
            try {
                this.fileStream.close();
            } catch (Exception exception) {
            } finally {
                this.fileStream = null;
            }
        }
    }
    
    @Override
    public void receiveData(byte[] data, boolean writable) {
        try {
            // Each arrival restarts the deadline, so the timeout limits the gap between arrivals
            // rather than the length of a whole block.
            if (this.receiveTimeout > 0) {
                this.setTimeout(this.receiveTimeout);
            }
            this.processBytes(data);
        } catch (Exception e) {
            // Exceptions from parsing or writing, such as a failed file write, go to the base
            // class's handleError.
            this.handleError(e);
        }
    }

    private void processBytes(byte[] newData) throws Exception {
        int offset = 0;
        this.logVerbose("Receiving " + newData.length + " bytes of data.");
        // Each pass either advances offset or changes parseState; state 0 leaves offset on the
        // start character for state 1 to examine.
        while (offset < newData.length) {
            switch (this.parseState) {
                case 0:
                    int i = this.indexOfByte(newData, this.startBlockChar, offset);
                    // Bytes before the start character are reported as hex and dropped; with no
                    // start character at all the rest of the arrival is discarded.
                    if (i != offset) {
                        byte[] skipped = i < 0 ? ByteUtil.slice(newData, offset, newData.length - offset) : ByteUtil.slice(newData, offset, i - offset);
                        String strHex = ByteUtil.toHex(skipped);
                        this.onStatus(671, "Data received prior to receiving a start block character; ignoring... (HexEncoded Data: " + strHex + ").");
                        this.logInfo("Data received prior to receiving a start block character; ignoring... (HexEncoded Data: " + strHex + ").");
                        if (i < 0) {
                            return;
                        }
                    }
                    this.logVerbose("Received a start block character.");
                    this.bytesReceived = 0;
                    this.outputBuffer.clear();
                    // offset stays on the start character so state 1 compares the four bytes
                    // beginning with it against the ACK and NAK frames.
                    offset = i;
                    this.parseState = 1;
                    break;
                case 1:
                    // Wait until at least a full ACK/NAK frame is available.
                    if (this.pendingBuffer.length() + newData.length - offset < 4) {
                        // For example, an arrival ending in a start character and two more bytes
                        // parks three bytes here, and the next arrival completes the four-byte
                        // check.
                        this.pendingBuffer.append(ByteUtil.slice(newData, offset, newData.length - offset));
                        offset = newData.length;
                        break;
                    }
                    if (this.pendingBuffer.length() > 0) {
                        this.pendingBuffer.append(ByteUtil.slice(newData, offset, newData.length - offset));
                        // Pending bytes and the rest of this arrival are joined into newData, and
                        // the loop carries on over the merged array from index 0.
                        newData = this.pendingBuffer.toByteArray();
                        this.pendingBuffer.clear();
                        offset = 0;
                    }
                    // An exact match is the peer's acknowledgement rather than data; it goes to
                    // onAck and is consumed without a reply.
                    if (ByteUtil.equal(ByteUtil.slice(newData, offset, 4), this.ackFrame())) {
                        this.ackReceived = true;
                        this.parseState = 0;
                        this.notifyBlockAck(true);
                        offset += 4;
                        break;
                    }
                    if (ByteUtil.equal(ByteUtil.slice(newData, offset, 4), this.nakFrame())) {
                        this.nakReceived = true;
                        this.parseState = 0;
                        this.notifyBlockAck(false);
                        offset += 4;
                        break;
                    }
                    // Anything else starts a data block: a file is opened if a name is set, and
                    // ++offset then skips the start character.
                    this.notifyBlockStart();
                    if (this.getFileName().length() > 0) {
                        this.fileStream = new FileOutputStream(this.getFileName());
                    }
                    ++offset;
                    this.parseState = 2;
                    break;
                case 2:
                    // With the default framing, the block 0x0B 'A' 'B' 'C' 0x1C 0x0D starts here
                    // at 'A', finds the end byte three bytes later, reports 3 bytes with that
                    // chunk and moves to state 3 on the 0x0D.
                    int j = this.indexOfByte(newData, this.endBlockChar, offset);
                    // Without an end byte the rest of the arrival is one chunk and the state stays
                    // 2; an end byte right at offset gives an empty chunk that is still reported
                    // and written.
                    int length = j < 0 ? newData.length - offset : j - offset;
                    byte[] chunk = ByteUtil.slice(newData, offset, length);
                    this.bytesReceived += length;
                    this.logVerbose("Received " + length + " bytes of data.");
                    this.notifyData(this.bytesReceived, chunk);
                    // flush is true only for the chunk that ends the block, which is when the file
                    // is closed.
                    this.writeData(chunk, j >= 0);
                    if (j >= 0) {
                        this.logVerbose("Received an end block character.");
                        this.parseState = 3;
                    }
                    offset = j >= 0 ? j + 1 : newData.length;
                    break;
                case 3:
                    boolean[] accept = new boolean[]{true};
                    // A missing EOL rejects the block but leaves that byte for state 0 to scan.
                    if (newData[offset] != this.eolChar) {
                        this.onStatus(671, "An EOL character was not received immediately after the end block character.");
                        this.logInfo("An EOL character was not received immediately after the end block character.");
                        accept = new boolean[]{false};
                    } else {
                        this.logVerbose("Received an EOL character.");
                        ++offset;
                    }
                    this.notifyBlockEnd();
                    if (this.mllpVersion == 2) {
                        // The listener may change accept[0]; the reply is an ACK frame while it
                        // stays true and a NAK frame otherwise.
                        this.notifyCommit(accept);
                        if (accept[0]) {
                            this.logInfo("MLLP version 2 protocol in use; sending positive commit acknowledgement (ACK).");
                            this.send(new byte[]{this.startBlockChar, this.ackChar, this.endBlockChar, this.eolChar});
                        } else {
                            this.logInfo("MLLP version 2 protocol in use; sending negative commit acknowledgement (NAK).");
                            this.send(new byte[]{this.startBlockChar, this.nakChar, this.endBlockChar, this.eolChar});
                        }
                    }
                    this.logInfo("Received data successfully.");
                    this.parseState = 0;
            }
        }
        if (this.parseState == 0) {
            // Ending an arrival between blocks clears the deadline, so the timeout only covers
            // partly received blocks.
            this.timeoutDeadline = -1L;
        }
    }
    
    private void writeData(byte[] data, boolean flush) throws Exception {
        // An output stream wins over the file, and the in-memory buffer is used only when neither
        // is present.
        if (this.getOutputStream() != null) {
            this.logInfo("Writing received data to the output stream.");
            this.getOutputStream().write(data);
        } else if (this.fileStream != null) {
            try {
                this.logInfo("Writing received data to the output file \"" + this.getFileName() + "\".");
                this.fileStream.write(data);
            } catch (Exception exception) {
                // A failed write closes the file before the exception propagates to receiveData's
                // handler.
                this.closeFileStream();
                throw exception;
            } finally {
                // The file is closed once the end block character has been received.
                if (flush) {
                    this.closeFileStream();
                }
            }
        } else {
            this.logInfo("Writing received data to OutputData.");
            this.outputBuffer.append(data);
        }
    }
    
    @Override
    public void onConnect(int connectionId, String remoteAddress) {
        this.logInfo("Remote host connected.");
        if (this.listener != null) {
            this.listener.onConnected(connectionId, remoteAddress);
        }
    }
    
    @Override
    public void onMessage(String message, int connectionId, String level, String detail) {
        if (this.listener != null) {
            // The detail argument is not forwarded.
            this.listener.onMessage(message, connectionId, level);
        }
    }
    
    @Override
    public void onStatus(int code, String message) {
        if (this.listener != null) {
            this.listener.onStatus(code, message);
        }
    }
    
    @Override
    public void onDisconnect(int code, String description) {
        super.onDisconnect(code, description);
        this.logInfo("Remote host disconnected.");
        // A disconnect in the middle of a block with an open file closes it with status 672; in
        // every case parsing restarts at state 0 and pending bytes and the deadline are dropped.
        if (this.parseState != 0 && this.fileStream != null) {
            this.onStatus(672, "A network interruption forced the closure of the file stream.");
            this.closeFileStream();
        }
        this.parseState = 0;
        this.pendingBuffer.clear();
        this.timeoutDeadline = -1L;
        if (this.listener != null) {
            this.listener.onDisconnected(code, description);
        }
    }
    
    @Override
    public void onLog(int level, String message, String type) {
        if (this.listener != null) {
            this.listener.onLog(level, message, type);
        }
    }
    
    public void notifyBlockAck(boolean ack) {
        if (this.listener != null) {
            this.listener.onAck(ack);
        }
    }
    
    public void notifyCommit(boolean[] accept) {
        if (this.listener != null) {
            // accept is a one-element array so the listener can overturn the accept or reject
            // decision in place.
            this.listener.onCommit(accept);
        }
    }
    
    public void notifyBlockStart() {
        if (this.listener != null) {
            this.listener.onBlockStart();
        }
    }
    
    public void notifyData(long numberOfBytesReceivedSoFar, byte[] data) {
        if (this.listener != null) {
            this.listener.onData(numberOfBytesReceivedSoFar, data);
        }
    }
    
    public void notifyBlockEnd() {
        if (this.listener != null) {
            this.listener.onBlockEnd();
        }
    }
    
    private int indexOfByte(byte[] data, byte target, int startOffset) {
        // Null or empty data, or a start at or past the end, returns -1 just like a byte that is
        // not found.
        if (data == null || data.length == 0 || startOffset >= data.length) {
            return -1;
        }
        for (int i = startOffset; i < data.length; ++i) {
            if (data[i] != target) continue;
            return i;
        }
        return -1;
    }
    
    private byte[] ackFrame() {
        // Built from the current settings on each call, so a changed framing or ACK byte affects
        // both recognition and the frames sent in state 3.
        return new byte[]{this.startBlockChar, this.ackChar, this.endBlockChar, this.eolChar};
    }
    
    private byte[] nakFrame() {
        return new byte[]{this.startBlockChar, this.nakChar, this.endBlockChar, this.eolChar};
    }
    
    private void logInfo(String message) {
        this.logAt(1, message, "INFO");
    }
    
    private void logVerbose(String message) {
        this.logAt(2, message, "VERBOSE");
    }
    
    private void logAt(int level, String message, String type) {
        // A message is emitted only when its level is at most logLevel.
        if (level > this.logLevel) {
            return;
        }
        this.onLog(level, message, type);
    }
}
