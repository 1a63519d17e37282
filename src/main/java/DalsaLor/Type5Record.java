package DalsaLor;

/**
 * STOP_SENDING frame (0x05): the receiver asks the peer to stop sending on a stream.
 */
class Type5Record extends TypedRecord {
  public long streamId;
  public long errorCode;

  public Type5Record() {
    type = 5;
  }

  @Override
  public void readBody(ByteReader r) {
    streamId = r.readVarInt();
    errorCode = r.readVarInt();
  }

  @Override
  public void writeBody(ByteReader r) {
    r.writeVarInt(type);
    r.writeVarInt(streamId);
    r.writeVarInt(errorCode);
  }

  @Override
  public String toString() {
    return QuicUtils.describe("STOP_SENDING", type, streamId, errorCode);
  }
}
