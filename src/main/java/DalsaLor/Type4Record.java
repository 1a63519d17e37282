/*
 * Reads and writes the stream id, error code and final size of RESET_STREAM as three
 * variable-length integers in that fixed order. writeBody emits the type first.
 */
package DalsaLor;

/**
 * RESET_STREAM frame (0x04): the sender abandons a stream at its final size.
 */
class Type4Record extends TypedRecord {
  public long streamId;
  public long errorCode;
  public long finalSize;

  public Type4Record() {
    type = 4;
  }

  @Override
  public void readBody(ByteReader r) {
    streamId = r.readVarInt();
    errorCode = r.readVarInt();
    finalSize = r.readVarInt();
  }

  @Override
  public void writeBody(ByteReader r) {
    r.writeVarInt(type);
    r.writeVarInt(streamId);
    r.writeVarInt(errorCode);
    r.writeVarInt(finalSize);
  }

  @Override
  public String toString() {
    return QuicUtils.describe("RESET_STREAM", type, streamId, errorCode, finalSize);
  }
}
