package DalsaLor;

/**
 * PATH_CHALLENGE frame (0x1a): the sender asks the peer to echo 8 bytes.
 */
class Type26Record extends TypedRecord {
  public byte[] data = new byte[8];

  public Type26Record() {
    type = 26;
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
    return QuicUtils.describe("PATH_CHALLENGE", type, data);
  }
}
