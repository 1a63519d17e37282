/*
 * Frames a message as a packet with the tag 0xC0 | kind and a length, caching the encoded bytes
 * until markDirty clears them. encode builds the body through encodeBody and, with dynamic output,
 * appends the payload that write collected. parse checks the tag and length, narrows end to the
 * packet and calls parseBody, which reads through readValue and readData. In dynamic mode, write
 * and read share buffer, position and count: write spills full buffers into payload, and read
 * refills from the unread body.
 */
package DalsaLor;

import java.util.Arrays;

/**
 * Base of a message sent as an OpenPGP-style packet (new-format header, tag = kind). The body is
 * either encoded and parsed whole or, in dynamic mode, streamed through buffer by write and read.
 */
public abstract class MessageBase {
  
  protected int position;
  
  protected int count;
  
  protected byte[] buffer = new byte[131072];
  
  protected TextBuffer text = new TextBuffer();
  
  private int kind;
  
  private byte[] encoded;
  
  private byte[] source;
  
  private int offset;
  
  private int end;
  
  private int payloadStart;
  
  /**
   * Starts true so that ensureParsed does nothing until parse sets it false.
   */
  private boolean parsed = true;
  
  private boolean dynamicInput;
  
  private boolean dynamicOutput;
  
  private boolean inputDone;
  
  private boolean outputDone;
  
  private DataBuffer payload = new DataBuffer();
  
  protected void setKind(int v) {
    kind = v;
  }
  
  public abstract int getMessageType();
  
  protected abstract void encodeBody(DataBuffer buf) throws MessageException;
  
  protected abstract void parseBody() throws MessageException;
  
  /**
   * With dynamic input, parse leaves the data part of the body for read instead of storing it.
   */
  public void setDynamicInput(boolean v) {
    dynamicInput = v;
  }
  
  /**
   * With dynamic output, the data part of the body is what write passes in, finished by encode.
   */
  public void setDynamicOutput(boolean v) {
    dynamicOutput = v;
    // Switching mode drops any payload and buffered bytes written so far and forces the next
    // encode to rebuild.
    payload.clear();
    count = 0;
    outputDone = false;
    markDirty();
  }
  
  public boolean isDynamicInput() {
    return dynamicInput;
  }
  
  public boolean isDynamicOutput() {
    return dynamicOutput;
  }
  
  public long getDynamicLength() {
    return dynamicInput ? end - payloadStart : payload.length();
  }
  
  public byte[] encode() throws MessageException {
    // The first encode in dynamic output pushes the buffered tail into payload; outputDone keeps
    // later calls from flushing again.
    if(dynamicOutput && !outputDone) {
      flushOutput();
      closeOutput();
      outputDone = true;
      markDirty();
    }
    if(encoded == null) {
      DataBuffer body = new DataBuffer();
      encodeBody(body);
      if(dynamicOutput) body.append(payload.getBytes(), payload.length());
      int len = body.length();
      DataBuffer packet = new DataBuffer();
      writeValue(packet, 0xC0 | kind, 1);
      // Below 192 the length takes one byte; below 8384 it takes two bytes, so 1000 gives 0xC000 +
      // 808, written as 0xC3 0x28; anything longer gets 0xFF and four bytes.
      if(len < 192) {
        writeValue(packet, len, 1);
      }
      else if(len < 8384) {
        writeValue(packet, 0xC000 + len - 192, 2);
      }
      else {
        writeValue(packet, 0xFF, 1);
        writeValue(packet, len, 4);
      }
      packet.append(body.getBytes(), len);
      encoded = packet.getBytes();
    }
    return encoded.clone();
  }
  
  public void parse(byte[] packet) throws MessageException {
    source = packet.clone();
    offset = 0;
    end = source.length;
    int tag = (int)readValue(1);
    // The tag must have its two top bits set and its low six bits equal to kind; otherwise parsing
    // fails with error 130.
    if((tag & 0xC0) != 0xC0 || (tag & 0x3F) != kind) {
      throw new MessageException(130, MessageUtil.getErrorText(130));
    }
    int len = (int)readValue(1);
    // Decodes as ((first - 192) << 8) + second + 192, so 0xC3 0x28 gives 768 + 40 + 192 = 1000;
    // first bytes 224..254 are rejected below.
    if(len >= 192 && len < 224) {
      len = ((len - 192) << 8) + (int)readValue(1) + 192;
    }
    else if(len == 255) {
      len = (int)readValue(4);
    }
    else if(len >= 224) {
      throw new MessageException(130, MessageUtil.getErrorText(130));
    }
    // A four-byte length of 2^31 or more turns negative after the int cast and is rejected, as is
    // any length longer than the bytes left.
    if(len < 0 || len > end - offset) {
      throw new MessageException(130, MessageUtil.getErrorText(130));
    }
    end = offset + len;
    payloadStart = end;
    position = 0;
    count = 0;
    inputDone = false;
    parsed = false;
    ensureParsed();
    // Bytes after the packet are dropped. encode then returns exactly the received packet until
    // markDirty.
    encoded = Arrays.copyOf(source, end);
  }
  
  protected void ensureParsed() {
    if(!parsed) {
      parsed = true;
      parseBody();
    }
  }
  
  protected void markDirty() {
    encoded = null;
  }
  
  public void write(byte[] b, int off, int len) throws MessageException {
    while(len > 0) {
      // Copies in chunks that fit the free part of buffer and hands each full buffer to
      // flushOutput; a partial buffer waits for encode.
      int n = Math.min(len, buffer.length - count);
      System.arraycopy(b, off, buffer, count, n);
      count += n;
      off += n;
      len -= n;
      if(count == buffer.length) flushOutput();
    }
  }
  
  public int read(byte[] b, int off, int len) throws MessageException {
    // Once the buffer is drained it is refilled from the body; an empty refill sets inputDone, so
    // later calls return -1 without reading.
    if(position >= count) {
      if(inputDone) return -1;
      fillInput();
      if(count <= 0) {
        inputDone = true;
        return -1;
      }
    }
    int n = Math.min(len, count - position);
    System.arraycopy(buffer, position, b, off, n);
    position += n;
    return n;
  }
  
  protected void fillInput() {
    position = 0;
    count = Math.max(readPayload(buffer, 0, buffer.length), 0);
  }
  
  protected void flushOutput() {
    writePayload(buffer, 0, count);
    count = 0;
  }
  
  protected void closeOutput() {
  }
  
  int readPayload(byte[] b, int off, int len) {
    int n = Math.min(len, end - offset);
    // At the end of the body a zero-length request returns 0, not -1.
    if(n <= 0) return len == 0 ? 0 : -1;
    System.arraycopy(source, offset, b, off, n);
    offset += n;
    return n;
  }
  
  void writePayload(byte[] b, int off, int len) {
    payload.append(Arrays.copyOfRange(b, off, off + len), len);
  }
  
  protected void writeValue(DataBuffer buf, long v, int len) {
    byte[] b = new byte[len];
    // Writes big-endian and drops bits beyond len bytes, so 0x1FF written in one byte gives 0xFF.
    for(int i = len - 1; i >= 0; i--) {
      b[i] = (byte)v;
      v >>>= 8;
    }
    buf.append(b, len);
  }
  
  protected long readValue(int len) {
    if(len > end - offset) throw new MessageException(130, MessageUtil.getErrorText(130));
    long v = 0;
    for(int i = 0; i < len; i++) {
      v = (v << 8) | (source[offset++] & 0xFF);
    }
    return v;
  }
  
  /**
   * Reads len bytes of the body into buf; len -1 means the rest, which with dynamic input is left
   * for read.
   */
  protected void readData(DataBuffer buf, int len) {
    // len -1 takes the rest of the body. With dynamic input only its start is recorded and offset
    // stays put, so read can stream it later.
    if(len < 0) {
      len = end - offset;
      if(dynamicInput) {
        payloadStart = offset;
        return;
      }
    }
    if(len > end - offset) throw new MessageException(130, MessageUtil.getErrorText(130));
    buf.append(Arrays.copyOfRange(source, offset, offset + len), len);
    offset += len;
  }
  
  @Override
  public String toString() {
    text = new TextBuffer();
    text.append("Message Type: ");
    text.append(getMessageType());
    text.append("\r\n\tKind: ");
    text.append(kind);
    return text.toText();
  }
  
  /**
   * Text built up by toString.
   */
  public static class TextBuffer {
    
    private final StringBuilder sb = new StringBuilder();
    
    public void append(Object v) {
      sb.append(v);
    }
    
    public String toText() {
      return sb.toString();
    }
  }
}
