/*
 * Builds one response block by hand and checks which fields ResponseHeader.parse reads from it for
 * versions 0 and 1.
 */
package DalsaLor;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import org.junit.jupiter.api.Test;

class ResponseHeaderTest {

  /**
   * The block is a uint32 body length, then item count, a 3-byte record, two short-length strings,
   * an optional uint32 extra count, flags, a level byte, mode, a short-length payload and an
   * optional uint32 checksum. A 0xFFFF trailer follows outside the body.
   */
  private static ByteReader block(boolean extraCount, boolean checksum) {
    ByteReader body = new ByteReader();
    body.writeShort(2);
    body.writeShort(3);
    body.writeBytes(new byte[] {1, 2, 3});
    for (String item : new String[] {"one", "two"}) {
      body.writeShort(item.length());
      body.writeBytes(item.getBytes());
    }
    if (extraCount)
      body.writeUInt32(7);
    body.writeUInt32(0x11);
    body.writeByte(5);
    body.writeShort(9);
    body.writeShort(4);
    body.writeBytes("CODE".getBytes());
    if (checksum)
      body.writeUInt32(0xCAFE);
    ByteReader block = new ByteReader();
    block.writeUInt32(body.length());
    block.writeBytes(body.toByteArray());
    block.writeUInt32(0xFFFF);
    return new ByteReader(block.toByteArray());
  }

  @Test
  void parseReadsEachFieldWithExtraCountAndChecksum() {
    ResponseHeader header = new ResponseHeader();
    header.parse(0, block(true, true));
    assertEquals(2, header.itemCount);
    assertArrayEquals(new byte[] {1, 2, 3}, header.headerRecord.getData());
    assertEquals(List.of("one", "two"), header.items);
    assertEquals(7, header.extraCount);
    assertEquals(0x11, header.flags);
    assertEquals(5, header.level);
    assertEquals(9, header.mode);
    assertEquals("CODE", new String(header.payload.toByteArray()));
    assertEquals(0xCAFE, header.checksum);
  }

  @Test
  void parseSkipsTheExtraCountAfterVersion5AndAMissingChecksum() {
    ResponseHeader header = new ResponseHeader();
    ByteReader block = block(false, false);
    // Version 1 reads no extra count. When no checksum follows, parse stops at the body length, so
    // the 4-byte trailer stays unread.
    header.parse(1, block);
    assertEquals(0, header.extraCount);
    assertEquals(0x11, header.flags);
    assertEquals("CODE", new String(header.payload.toByteArray()));
    assertEquals(0, header.checksum);
    assertEquals(4, block.remaining());
  }
}
