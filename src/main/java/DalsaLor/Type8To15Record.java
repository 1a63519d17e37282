package DalsaLor;

/**
 * STREAM frame (0x08 to 0x0f). The type bits say whether the offset (0x04) and the length (0x02)
 * are present and whether the stream ends here (0x01); without a length the data runs to the
 * end of the packet.
 */
class Type8To15Record extends TypedRecord {
  public long streamId;
  public long offset;
  public byte[] data = ComponentBase.EMPTY_BYTES;

  public Type8To15Record() {
    type = 10;
  }

  @Override
  public void readBody(ByteReader r) {
    streamId = r.readVarInt();
    offset = (type & 4) != 0 ? r.readVarInt() : 0;
    data = r.readBytes((type & 2) != 0 ? (int) r.readVarInt() : r.remaining());
  }

  @Override
  public void writeBody(ByteReader r) {
    r.writeVarInt(type);
    r.writeVarInt(streamId);
    if ((type & 4) != 0)
      r.writeVarInt(offset);
    if ((type & 2) != 0)
      r.writeVarInt(data.length);
    r.writeBytes(data);
  }

  @Override
  public String toString() {
    return QuicUtils.describe("STREAM", type, streamId, offset, data);
  }
}
