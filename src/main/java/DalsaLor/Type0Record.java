package DalsaLor;

/**
 * PADDING frame (0x00): one byte that only fills the packet.
 */
class Type0Record extends PaddingSubRecord {

  public Type0Record() {
    type = 0;
  }

  @Override
  public void writeBody(ByteReader r) {
    r.writeVarInt(type);
  }

  @Override
  public String toString() {
    return QuicUtils.describe("PADDING", type);
  }
}
