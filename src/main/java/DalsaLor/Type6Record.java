package DalsaLor;

/**
 * CRYPTO frame (0x06): handshake data at an offset of the crypto stream.
 */
class Type6Record extends TypedRecord {
  public long offset;
  public byte[] data = ComponentBase.EMPTY_BYTES;

  public Type6Record() {
    type = 6;
  }

  @Override
  public void readBody(ByteReader r) {
    offset = r.readVarInt();
    data = r.readBytes((int) r.readVarInt());
  }

  @Override
  public void writeBody(ByteReader r) {
    r.writeVarInt(type);
    r.writeVarInt(offset);
    r.writeVarBytes(data);
  }

  @Override
  public String toString() {
    return QuicUtils.describe("CRYPTO", type, offset, data);
  }
}
