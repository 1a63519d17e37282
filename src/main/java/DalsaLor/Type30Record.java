package DalsaLor;

/**
 * HANDSHAKE_DONE frame (0x1e): no fields; the server confirms the handshake.
 */
class Type30Record extends TypedRecord {

  public Type30Record() {
    type = 30;
  }

  @Override
  public void writeBody(ByteReader r) {
    r.writeVarInt(type);
  }

  @Override
  public String toString() {
    return QuicUtils.describe("HANDSHAKE_DONE", type);
  }
}
