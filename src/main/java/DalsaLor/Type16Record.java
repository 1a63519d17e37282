/*
 * Carries a MAX_DATA limit as one variable-length integer. writeBody emits the type first, while
 * readBody starts after the type; Type20Record reuses both methods.
 */
package DalsaLor;

/**
 * MAX_DATA frame (0x10): the connection's flow-control limit.
 */
class Type16Record extends TypedRecord {
  public long maximumData;

  public Type16Record() {
    type = 16;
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
    return QuicUtils.describe("MAX_DATA", type, maximumData);
  }
}
