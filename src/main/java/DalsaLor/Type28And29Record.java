package DalsaLor;

import java.nio.charset.StandardCharsets;

/**
 * CONNECTION_CLOSE frame: 0x1c for a transport error, which names the frame type that caused
 * it, or 0x1d for an application error. It does not elicit an acknowledgement.
 */
class Type28And29Record extends TypedRecord {
  public long errorCode;
  public long frameType;
  public String reason = "";

  public Type28And29Record(int type) {
    this.type = type;
  }

  @Override
  public boolean isAckEliciting() {
    return false;
  }

  @Override
  public void readBody(ByteReader r) {
    errorCode = r.readVarInt();
    if (type == 28)
      frameType = r.readVarInt();
    reason = new String(r.readBytes((int) r.readVarInt()), StandardCharsets.UTF_8);
  }

  @Override
  public void writeBody(ByteReader r) {
    r.writeVarInt(type);
    r.writeVarInt(errorCode);
    if (type == 28)
      r.writeVarInt(frameType);
    r.writeVarBytes(reason.getBytes(StandardCharsets.UTF_8));
  }

  @Override
  public String toString() {
    return QuicUtils.describe("CONNECTION_CLOSE", type, errorCode, frameType, reason);
  }
}
