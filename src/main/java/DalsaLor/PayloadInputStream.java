package DalsaLor;

import java.io.InputStream;

/**
 * Reads the data part of a message body in dynamic input mode.
 */
class PayloadInputStream extends InputStream {
  
  private final MessageBase message;
  
  PayloadInputStream(MessageBase message) {
    this.message = message;
  }
  
  @Override
  public int read() {
    byte[] b = new byte[1];
    return message.readPayload(b, 0, 1) <= 0 ? -1 : b[0] & 0xFF;
  }
  
  @Override
  public int read(byte[] b, int off, int len) {
    return message.readPayload(b, off, len);
  }
}
