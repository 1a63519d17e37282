package DalsaLor;

/**
 * STREAM_DATA_BLOCKED frame (0x15): the sender is blocked by a stream's limit.
 */
class Type21Record extends TypedRecord {
  public long streamId;
  public long maximumStreamData;

  public Type21Record() {
    type = 21;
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
    return QuicUtils.describe("STREAM_DATA_BLOCKED", type, streamId, maximumStreamData);
  }
}
