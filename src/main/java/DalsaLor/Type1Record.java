package DalsaLor;

/**
 * PING frame (0x01): no fields; it only elicits an acknowledgement.
 */
class Type1Record extends TypedRecord {

  public Type1Record() {
    type = 1;
  }

  @Override
  public void writeBody(ByteReader r) {
    r.writeVarInt(type);
  }

  @Override
  public String toString() {
    return QuicUtils.describe("PING", type);
  }
}
