package DalsaLor;

/**
 * DATA_BLOCKED frame (0x14): the sender is blocked by the connection limit.
 */
class Type20Record extends TypedRecord {
  public long maximumData;

  public Type20Record() {
    type = 20;
  }

  @Override
  public void readBody(ByteReader r) {
    maximumData = r.readVarInt();
  }

  @Override
  public void writeBody(ByteReader r) {
    r.writeVarInt(type);
    r.writeVarInt(maximumData);
  }

  @Override
  public String toString() {
    return QuicUtils.describe("DATA_BLOCKED", type, maximumData);
  }
}
