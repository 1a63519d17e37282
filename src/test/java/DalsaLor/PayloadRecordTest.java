/*
 * Exercises PayloadRecord round trips: records written with writeTo under a CipherContext come
 * back from parseRecord with the same sub-records, counters and token. Several records are written
 * into one ByteReader, and each parseRecord call on a single reader consumes the next one in
 * order. Counters travel shortened and are rebuilt from context.lastCounter, so the tests vary
 * lastCounter against the written counter. Fixed byte strings check parsing of a server Initial
 * and a Retry, and two smaller tests cover peekType and the ack-eliciting checks.
 */
package DalsaLor;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HexFormat;
import org.junit.jupiter.api.Test;

class PayloadRecordTest {

  private static byte[] hex(String text) {
    return HexFormat.of().parseHex(text.replace(" ", ""));
  }

  private static ParseOptions options(CipherContext context) {
    ParseOptions options = new ParseOptions();
    options.cipherContext = context;
    // Set to 8 to match the 8-byte destination ids used in these tests.
    options.connectionIdLength = 8;
    return options;
  }

  @Test
  void initialAndShortHeaderPacketsComeBackWithTheSameFramesAndCounter() {
    CipherContext context = new CipherContext(KeyUtils.randomBytes(16), KeyUtils.randomBytes(12),
        KeyUtils.randomBytes(16));
    context.lastCounter = 766;
    ParseOptions options = options(context);
    InitialRecord initial = new InitialRecord();
    initial.destinationId = KeyUtils.randomBytes(8);
    initial.sourceId = KeyUtils.randomBytes(4);
    initial.token = hex("aabb");
    initial.setCounter(770);
    Type6Record crypto = new Type6Record();
    crypto.data = "client hello".getBytes();
    initial.addSubRecord(crypto);
    initial.addSubRecord(new Type0Record());
    HandshakeRecord handshake = new HandshakeRecord();
    handshake.setCounter(768);
    handshake.addSubRecord(new Type2And3Record());
    ShortHeaderRecord oneRtt = new ShortHeaderRecord();
    oneRtt.destinationId = initial.destinationId;
    oneRtt.setCounter(767);
    Type8To15Record stream = new Type8To15Record();
    stream.streamId = 4;
    stream.data = "hello".getBytes();
    oneRtt.addSubRecord(new Type1Record());
    oneRtt.addSubRecord(stream);
    oneRtt.addSubRecord(new Type28And29Record(29));

    ByteReader datagram = new ByteReader();
    initial.writeTo(datagram, options);
    handshake.writeTo(datagram, options);
    oneRtt.writeTo(datagram, options);
    byte[] bytes = datagram.toByteArray();
    ByteReader reader = new ByteReader(bytes);
    // Records come back in write order: initial, then handshake (checked inline on the next line),
    // then the short-header record.
    PayloadRecord first = PayloadRecord.parseRecord(reader, options);
    assertEquals(handshake.toString(), PayloadRecord.parseRecord(reader, options).toString());
    PayloadRecord second = PayloadRecord.parseRecord(reader, options);
    // 770, 768 and 767 travel as one byte each and are expanded next to lastCounter.
    assertEquals("Initial 770 CRYPTO[6](0, " + QuicUtils.toHex(crypto.data) + ") PADDING[0]()",
        first.toString());
    assertEquals(initial.toString(), first.toString());
    assertArrayEquals(initial.token, ((InitialRecord) first).token);
    assertEquals(oneRtt.toString(), second.toString());
    assertEquals(0, reader.remaining());

    // Flipping the last bit touches only the short-header record, the last one written, so the
    // first two still parse and the third throws RecordException.
    bytes[bytes.length - 1] ^= 1;
    ByteReader changed = new ByteReader(bytes);
    PayloadRecord.parseRecord(changed, options);
    PayloadRecord.parseRecord(changed, options);
    assertThrows(RecordException.class, () -> PayloadRecord.parseRecord(changed, options));

    // Each pair is {lastCounter, counter}, and the write must pick a shortened width that
    // parseRecord can expand back. For example, 140000 is 40000 above 100000, and 0xa82f9b32
    // differs from 0xa82f30e9 only in its low 16 bits.
    long[][] lastAndCounter = {{-1, 200}, {300, 500}, {100000, 140000}, {10, 300}, {0xa82f30e9L, 0xa82f9b32L}};
    for (long[] pair : lastAndCounter) {
      context.lastCounter = pair[0];
      oneRtt.setCounter(pair[1]);
      ByteReader packet = new ByteReader();
      oneRtt.writeTo(packet, options);
      assertEquals(oneRtt.toString(),
          PayloadRecord.parseRecord(new ByteReader(packet.toByteArray()), options).toString());
    }
  }

  @Test
  void readsTheRfc9001ServerInitialAndRetry() {
    ParseOptions options = options(new CipherContext(hex("cf3a5331653c364c88f0f379b6067e37"),
        hex("0ac1493ca1905853b0bba03e"), hex("c206b8d9b9f0f37644430b490eeaa314")));
    PayloadRecord initial = PayloadRecord.parseRecord(new ByteReader(hex(
        "cf000000010008f067a5502a4262b500 4075c0d95a482cd0991cd25b0aac406a"
        + "5816b6394100f37a1c69797554780bb3 8cc5a99f5ede4cf73c3ec2493a1839b3"
        + "dbcba3f6ea46c5b7684df3548e7ddeb9 c3bf9c73cc3f3bded74b562bfb19fb84"
        + "022f8ef4cdd93795d77d06edbb7aaf2f 58891850abbdca3d20398c276456cbc4"
        + "2158407dd074ee")), options);
    assertEquals(1, initial.getCounter());
    assertEquals("ACK[2](0, 0, 0, [], 0, 0, 0)", initial.getSubRecords().get(0).toString());
    assertEquals(90, ((Type6Record) initial.getSubRecords().get(1)).data.length);

    byte[] retry = hex("ff000000010008f067a5502a4262b574 6f6b656e04a265ba2eff4d829058fb3f0f2496ba");
    byte[] retryKey = hex("be0c690b9f66575a1d766b54e368c84e");
    // The Retry is read with another context, whose first and third arrays are the same 16 bytes,
    // and with originalDestinationId set. Changing the id's last byte further down makes the same
    // bytes throw RecordException, and the parsed record writes back to exactly the input.
    options.cipherContext = new CipherContext(retryKey, hex("461599d35d632bf2239825bb"), retryKey);
    options.originalDestinationId = hex("8394c8f03e515708");
    RetryRecord read = (RetryRecord) PayloadRecord.parseRecord(new ByteReader(retry), options);
    assertEquals("token", new String(read.token));
    ByteReader written = new ByteReader();
    read.writeTo(written, options);
    assertArrayEquals(retry, written.toByteArray());
    options.originalDestinationId = hex("8394c8f03e515709");
    assertThrows(RecordException.class, () -> PayloadRecord.parseRecord(new ByteReader(retry), options));
  }

  @Test
  void peekTypeReadsTheFirstByteAndTheVersion() {
    // Long headers keep their high four bits (0xc3 gives 192, 0xe1 gives 224). 0x8a with version 0
    // gives 128, 0x80 (0x40 bit clear) with version 1 gives -1, and 0x43 gives 64.
    int[] firstByte = {0x8a, 0xc3, 0xd0, 0xe1, 0xf0, 0x80, 0x43};
    int[] expected = {128, 192, 208, 224, 240, -1, 64};
    for (int i = 0; i < firstByte.length; i++) {
      ByteReader packet = new ByteReader();
      packet.writeByte(firstByte[i]);
      packet.writeUInt32(i == 0 ? 0 : 1);
      assertEquals(expected[i], PayloadRecord.peekType(new ByteReader(packet.toByteArray())));
    }
  }

  @Test
  void onlyAckAndPaddingMakeAPacketNotAckEliciting() {
    // ACK and PADDING alone count as neither. A CONNECTION_CLOSE (28) counts as another sub-record
    // yet is not ack-eliciting, while PING makes the packet ack-eliciting.
    ShortHeaderRecord packet = new ShortHeaderRecord();
    packet.addSubRecord(new Type2And3Record());
    packet.addSubRecord(new Type0Record());
    assertFalse(packet.hasSubRecordOtherThanAckOrPadding());
    packet.addSubRecord(new Type28And29Record(28));
    assertTrue(packet.hasSubRecordOtherThanAckOrPadding());
    assertFalse(packet.hasAckElicitingRecord());
    packet.addSubRecord(new Type1Record());
    assertTrue(packet.hasAckElicitingRecord());
  }
}
