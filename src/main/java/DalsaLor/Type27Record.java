package DalsaLor;

/**
 * PATH_RESPONSE frame (0x1b): the echo of a PATH_CHALLENGE's 8 bytes.
 */
class Type27Record extends TypedRecord {
  public byte[] data = new byte[8];

  public Type27Record() {
    type = 27;
  }

  @Override
  public void readBody(ByteReader r) {
    data = r.readBytes(8);
  }

  @Override
  public void writeBody(ByteReader r) {
    r.writeVarInt(type);
    r.writeBytes(data);
  }

  @Override
  public String toString() {
    return QuicUtils.describe("PATH_RESPONSE", type, data);
  }
}
