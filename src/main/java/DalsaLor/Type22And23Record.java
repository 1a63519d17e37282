package DalsaLor;

/**
 * STREAMS_BLOCKED frame (0x16 bidirectional, 0x17 unidirectional): the sender cannot open more streams.
 */
class Type22And23Record extends TypedRecord {
  public long maximumStreams;

  public Type22And23Record() {
    type = 22;
  }

  @Override
  public void readBody(ByteReader r) {
    maximumStreams = r.readVarInt();
  }

  @Override
  public void writeBody(ByteReader r) {
    r.writeVarInt(type);
    r.writeVarInt(maximumStreams);
  }

  @Override
  public String toString() {
    return QuicUtils.describe("STREAMS_BLOCKED", type, maximumStreams);
  }
}
