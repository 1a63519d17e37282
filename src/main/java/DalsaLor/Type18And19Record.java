/*
 * Holds one variable-length stream count. The constructor sets type 18, so the unidirectional form
 * needs type set to 19 afterwards; writeBody writes whichever type is set.
 */
package DalsaLor;

/**
 * MAX_STREAMS frame (0x12 bidirectional, 0x13 unidirectional): the stream count limit.
 */
class Type18And19Record extends TypedRecord {
  public long maximumStreams;

  public Type18And19Record() {
    type = 18;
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
    return QuicUtils.describe("MAX_STREAMS", type, maximumStreams);
  }
}
