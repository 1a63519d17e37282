package DalsaLor;

import java.io.OutputStream;

/**
 * Writes the data part of a message body in dynamic output mode.
 */
class PayloadOutputStream extends OutputStream {
  
  private final MessageBase message;
  
  PayloadOutputStream(MessageBase message) {
    this.message = message;
  }
  
  @Override
  public void write(int b) {
    message.writePayload(new byte[] { (byte)b }, 0, 1);
  }
  
  @Override
  public void write(byte[] b, int off, int len) {
    message.writePayload(b, off, len);
  }
}
