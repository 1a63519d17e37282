/*
 * Reads and writes a NEW_CONNECTION_ID frame in this order: two variable-length integers, a
 * connection id prefixed by a one-byte length, then a fixed 16-byte reset token.
 */
package DalsaLor;

/**
 * NEW_CONNECTION_ID frame (0x18): another connection id with its 16-byte stateless reset token.
 */
class Type24Record extends TypedRecord {
  public long sequenceNumber;
  public long retirePriorTo;
  public byte[] connectionId = ComponentBase.EMPTY_BYTES;
  /**
   * Defaults to 16 zero bytes, so writeBody emits a token of full size even if none was set.
   */
  public byte[] statelessResetToken = new byte[16];

  public Type24Record() {
    type = 24;
  }

  @Override
  public void readBody(ByteReader r) {
    sequenceNumber = r.readVarInt();
    retirePriorTo = r.readVarInt();
    // The length byte is masked so that it reads as 0 to 255 rather than as a negative value.
    connectionId = r.readBytes(r.readByte() & 0xFF);
    statelessResetToken = r.readBytes(16);
  }

  @Override
  public void writeBody(ByteReader r) {
    r.writeVarInt(type);
    r.writeVarInt(sequenceNumber);
    r.writeVarInt(retirePriorTo);
    r.writeByte(connectionId.length);
    r.writeBytes(connectionId);
    r.writeBytes(statelessResetToken);
  }

  @Override
  public String toString() {
    return QuicUtils.describe("NEW_CONNECTION_ID", type, sequenceNumber, retirePriorTo,
        connectionId, statelessResetToken);
  }
}
