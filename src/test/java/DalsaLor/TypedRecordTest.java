/*
 * Checks that TypedRecord.parseAll turns the bytes of each frame type 0 to 30 into one record of
 * that type whose toString matches the table, and that writeBody gives back the exact input bytes.
 * An unknown code yields a plain TypedRecord with no body.
 */
package DalsaLor;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HexFormat;
import java.util.Vector;
import org.junit.jupiter.api.Test;

class TypedRecordTest {

  // Wire bytes of one frame per type code (RFC 9000 section 19) and the fields read from them.
  private static final String[] FRAMES = {
    "00|PADDING[0]()",
    "01|PING[1]()",
    "02 05 01 01 00 01 00|ACK[2](5, 1, 0, [1, 0], 0, 0, 0)",
    "03 4400 02 00 03 07 08 09|ACK[3](1024, 2, 3, [], 7, 8, 9)",
    "04 01 02 03|RESET_STREAM[4](1, 2, 3)",
    "05 01 02|STOP_SENDING[5](1, 2)",
    "06 00 03 616263|CRYPTO[6](0, 616263)",
    "07 02 aabb|NEW_TOKEN[7](aabb)",
    "08 04 6869|STREAM[8](4, 0, 6869)",
    "09 04 6869|STREAM[9](4, 0, 6869)",
    "0a 04 02 6869|STREAM[10](4, 0, 6869)",
    "0b 04 02 6869|STREAM[11](4, 0, 6869)",
    "0c 04 05 6869|STREAM[12](4, 5, 6869)",
    "0d 04 05 6869|STREAM[13](4, 5, 6869)",
    "0e 04 05 02 6869|STREAM[14](4, 5, 6869)",
    "0f 04 80010000 02 6869|STREAM[15](4, 65536, 6869)",
    "10 c000000040000000|MAX_DATA[16](1073741824)",
    "11 04 4400|MAX_STREAM_DATA[17](4, 1024)",
    "12 0a|MAX_STREAMS[18](10)",
    "13 0b|MAX_STREAMS[19](11)",
    "14 4400|DATA_BLOCKED[20](1024)",
    "15 04 4400|STREAM_DATA_BLOCKED[21](4, 1024)",
    "16 0a|STREAMS_BLOCKED[22](10)",
    "17 0b|STREAMS_BLOCKED[23](11)",
    "18 01 00 04 01020304 00112233445566778899aabbccddeeff"
        + "|NEW_CONNECTION_ID[24](1, 0, 01020304, 00112233445566778899aabbccddeeff)",
    "19 01|RETIRE_CONNECTION_ID[25](1)",
    "1a 0102030405060708|PATH_CHALLENGE[26](0102030405060708)",
    "1b 0102030405060708|PATH_RESPONSE[27](0102030405060708)",
    "1c 01 06 03 616263|CONNECTION_CLOSE[28](1, 6, abc)",
    "1d 01 03 616263|CONNECTION_CLOSE[29](1, 0, abc)",
    "1e|HANDSHAKE_DONE[30]()",
  };

  @Test
  void everyTypeCodeIsReadByParseAllAndWrittenBackByWriteBody() {
    // FRAMES is indexed by type code, so its entries must stay in code order. For STREAM codes 8
    // to 15, bit 0x04 adds an offset and 0x02 a length, and an absent offset prints as 0.
    for (int code = 0; code <= 30; code++) {
      String[] frame = FRAMES[code].split("\\|");
      // Integers carry a 2-bit length prefix: 4400 is 1024, 80010000 is 65536 and c000000040000000
      // is 1073741824. writeBody must reproduce those widths.
      byte[] wire = HexFormat.of().parseHex(frame[0].replace(" ", ""));
      Vector parsed = TypedRecord.parseAll(wire);
      assertEquals(1, parsed.size(), frame[1]);
      TypedRecord read = (TypedRecord) parsed.get(0);
      assertEquals(code, read.getType());
      assertEquals(frame[1], read.toString());
      ByteReader written = new ByteReader();
      read.writeBody(written);
      assertArrayEquals(wire, written.toByteArray(), frame[1]);
      assertEquals(frame[1], TypedRecord.parseAll(written.toByteArray()).get(0).toString());
    }
  }

  @Test
  void anUnknownCodeReadsNoBody() {
    // 0x1f reads no body, so the next byte 0x01 is parsed as a separate PING.
    Vector parsed = TypedRecord.parseAll(new byte[] {0x1f, 0x01});
    assertEquals(TypedRecord.class, parsed.get(0).getClass());
    assertEquals(31, ((TypedRecord) parsed.get(0)).getType());
    assertEquals("PING[1]()", parsed.get(1).toString());
  }
}
