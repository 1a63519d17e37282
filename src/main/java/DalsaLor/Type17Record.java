/*
 * Reads and writes the stream id and then its limit as two variable-length integers in that order.
 * writeBody emits the type first, and readBody starts after it. Type21Record reuses both.
 */
package DalsaLor;

/**
 * MAX_STREAM_DATA frame (0x11): a stream's flow-control limit.
 */
class Type17Record extends TypedRecord {
  public long streamId;
  public long maximumStreamData;

  public Type17Record() {
    type = 17;
  }

  @Override
  public void readBody(ByteReader r) {
    streamId = r.readVarInt();
    maximumStreamData = r.readVarInt();
  }

  @Override
  public void writeBody(ByteReader r) {
    r.writeVarInt(type);
    r.writeVarInt(streamId);
    r.writeVarInt(maximumStreamData);
  }

  @Override
  public String toString() {
    return QuicUtils.describe("MAX_STREAM_DATA", type, streamId, maximumStreamData);
  }
}
