/*
 * Reads and writes an ACK frame in wire order: largest acknowledged, delay, range count, first
 * range, then the gap and length pairs. Type 3 adds the three ECN counts at the end. Type 2 leaves
 * them at zero on read and omits them on write.
 */
package DalsaLor;

/**
 * ACK frame (0x02, or 0x03 with ECN counts). ranges holds a gap and a range length for each
 * range after the first.
 */
class Type2And3Record extends AckSubRecord {
  public long largestAcknowledged;
  public long ackDelay;
  public long firstAckRange;
  public long[] ranges = new long[0];
  public long ect0Count;
  public long ect1Count;
  public long ecnCeCount;

  public Type2And3Record() {
    type = 2;
  }

  @Override
  public void readBody(ByteReader r) {
    largestAcknowledged = r.readVarInt();
    ackDelay = r.readVarInt();
    // The wire carries the count of extra ranges, and each one is a gap and a length, so the array
    // gets twice that size: a count of 3 gives 6 slots. It is sized here because the count comes
    // before firstAckRange on the wire.
    ranges = new long[2 * (int) r.readVarInt()];
    firstAckRange = r.readVarInt();
    for (int i = 0; i < ranges.length; i++)
      ranges[i] = r.readVarInt();
    if (type == 3) {
      ect0Count = r.readVarInt();
      ect1Count = r.readVarInt();
      ecnCeCount = r.readVarInt();
    }
  }

  @Override
  public void writeBody(ByteReader r) {
    r.writeVarInt(type);
    r.writeVarInt(largestAcknowledged);
    r.writeVarInt(ackDelay);
    // Halved back to the range count, so ranges must hold an even number of values to match what
    // readBody expects.
    r.writeVarInt(ranges.length / 2);
    r.writeVarInt(firstAckRange);
    for (long value : ranges)
      r.writeVarInt(value);
    if (type == 3) {
      r.writeVarInt(ect0Count);
      r.writeVarInt(ect1Count);
      r.writeVarInt(ecnCeCount);
    }
  }

  @Override
  public String toString() {
    return QuicUtils.describe("ACK", type, largestAcknowledged, ackDelay, firstAckRange, ranges,
        ect0Count, ect1Count, ecnCeCount);
  }
}
