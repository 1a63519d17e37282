/*
 * Reads and writes big-endian integers and raw bytes at one shared cursor over a growable array.
 * Reads move pos forward and throw IndexOutOfBoundsException past count. Writes grow the array as
 * needed, move pos, and raise count to pos when they pass the end. The byte[] constructor copies
 * its input and starts at position 0, while getByte, setByte, getInt and getBytes address absolute
 * offsets and leave pos alone.
 */
package DalsaLor;

import java.util.Arrays;

/**
 * Growable big-endian byte buffer that reads and writes at one position, with QUIC
 * variable-length integers.
 */
class ByteReader {

  private byte[] data;
  private int count;
  private int pos;

  public ByteReader() {
    data = new byte[64];
  }

  public ByteReader(byte[] bytes) {
    data = bytes.clone();
    count = bytes.length;
  }

  public int position() {
    return pos;
  }

  public int getPosition() {
    return pos;
  }

  public int remaining() {
    return count - pos;
  }

  public int length() {
    return count;
  }

  public byte[] toByteArray() {
    return Arrays.copyOf(data, count);
  }

  public byte getByte(int offset) {
    check(offset, 1);
    return data[offset];
  }

  public void setByte(int offset, byte value) {
    check(offset, 1);
    data[offset] = value;
  }

  public int getInt(int offset) {
    return (int) get(offset, 4);
  }

  public byte[] getBytes(int offset, int length) {
    check(offset, length);
    return Arrays.copyOfRange(data, offset, offset + length);
  }

  public byte readByte() {
    return data[take(1)];
  }

  public short readShort() {
    return (short) get(take(2), 2);
  }

  public int readInt() {
    return (int) get(take(4), 4);
  }

  public long readUInt24() {
    return get(take(3), 3);
  }

  public long readUInt32() {
    return get(take(4), 4);
  }

  public byte[] readBytes(int length) {
    int at = take(length);
    return Arrays.copyOfRange(data, at, at + length);
  }

  // The two high bits of the first byte give the length: 1, 2, 4 or 8 bytes.
  public long readVarInt() {
    // A first byte of 0x40 gives length 2, so the bytes 0x40 0x25 yield 0x0025 = 37 once the two
    // prefix bits are masked off.
    int length = 1 << ((getByte(pos) & 0xFF) >> 6);
    return get(take(length), length) & ((1L << (length * 8 - 2)) - 1);
  }

  public long readParameterValue() {
    // Skips the length varint that comes before the value and returns the value varint.
    readVarInt();
    return readVarInt();
  }

  public int readTypeCode() {
    return (int) readVarInt();
  }

  public void writeByte(int value) {
    put(value, 1);
  }

  public void writeShort(int value) {
    put(value, 2);
  }

  public void writeUInt24(int value) {
    put(value, 3);
  }

  public void writeUInt32(long value) {
    put(value, 4);
  }

  public void writeBytes(byte[] bytes) {
    ensure(pos + bytes.length);
    System.arraycopy(bytes, 0, data, pos, bytes.length);
    moveTo(pos + bytes.length);
  }

  public void writeVarBytes(byte[] bytes) {
    writeVarInt(bytes.length);
    writeBytes(bytes);
  }

  public void writeVarInt(long value) {
    int length = varIntLength(value);
    // The length code, 0 to 3 for 1, 2, 4 or 8 bytes, goes into the top two bits, so 300 takes 2
    // bytes and is written as 0x41 0x2C.
    put(value | ((long) Integer.numberOfTrailingZeros(length) << (length * 8 - 2)), length);
  }

  public void writeParameter(long id, int value) {
    writeVarInt(id);
    // The middle varint is the byte length of the value's encoding, which readParameterValue
    // skips.
    writeVarInt(varIntLength(value));
    writeVarInt(value);
  }

  private static int varIntLength(long value) {
    return value < 0x40 ? 1 : value < 0x4000 ? 2 : value < 0x40000000L ? 4 : 8;
  }

  private void check(int offset, int length) {
    if (offset < 0 || length < 0 || offset + length > count)
      throw new IndexOutOfBoundsException(length + " bytes at " + offset + " of " + count);
  }

  private int take(int length) {
    check(pos, length);
    pos += length;
    // Returns the offset where the taken bytes start.
    return pos - length;
  }

  private long get(int offset, int length) {
    check(offset, length);
    long value = 0;
    for (int i = 0; i < length; i++)
      value = (value << 8) | (data[offset + i] & 0xFF);
    return value;
  }

  private void put(long value, int length) {
    ensure(pos + length);
    for (int i = length - 1; i >= 0; i--) {
      // The lowest byte is written last, so the value ends up big-endian.
      data[pos + i] = (byte) value;
      value >>>= 8;
    }
    moveTo(pos + length);
  }

  private void ensure(int size) {
    // Capacity at least doubles, so repeated small writes rarely copy the array.
    if (size > data.length)
      data = Arrays.copyOf(data, Math.max(size, data.length * 2));
  }

  private void moveTo(int position) {
    pos = position;
    // count only grows, so writing over earlier bytes never shortens the buffer.
    count = Math.max(count, pos);
  }
}
