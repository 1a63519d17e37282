package DalsaLor;

/**
 * NEW_TOKEN frame (0x07): a token for the Initial packets of a later connection.
 */
class Type7Record extends TypedRecord {
  public byte[] token = ComponentBase.EMPTY_BYTES;

  public Type7Record() {
    type = 7;
  }

  @Override
  public void readBody(ByteReader r) {
    token = r.readBytes((int) r.readVarInt());
  }

  @Override
  public void writeBody(ByteReader r) {
    r.writeVarInt(type);
    r.writeVarBytes(token);
  }

  @Override
  public String toString() {
    return QuicUtils.describe("NEW_TOKEN", type, token);
  }
}
