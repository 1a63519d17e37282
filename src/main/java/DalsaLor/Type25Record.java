/*
 * Reads and writes the one variable-length sequence number of a RETIRE_CONNECTION_ID frame, which
 * names the connection id being retired. writeBody writes the type before it.
 */
package DalsaLor;

/**
 * RETIRE_CONNECTION_ID frame (0x19): the sender stops using a connection id.
 */
class Type25Record extends TypedRecord {
  public long sequenceNumber;

  public Type25Record() {
    type = 25;
  }

  @Override
  public void readBody(ByteReader r) {
    sequenceNumber = r.readVarInt();
  }

  @Override
  public void writeBody(ByteReader r) {
    r.writeVarInt(type);
    r.writeVarInt(sequenceNumber);
  }

  @Override
  public String toString() {
    return QuicUtils.describe("RETIRE_CONNECTION_ID", type, sequenceNumber);
  }
}
