/*
 * Tests CompressedBuffer in two modes: whole-buffer, where compressFrom and decompressInto work on
 * data held in memory, and dynamic, where write feeds data before encode and read pulls it out
 * after parse. Algorithms 0 to 3 are round-tripped; 0 keeps the bytes as they are, and the others
 * must at least halve the size. Encoded packets start with tag 0xC8, and bad input is checked by
 * MessageException code.
 */
package DalsaLor;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import org.junit.jupiter.api.Test;

class CompressedBufferTest {

  private static byte[] sample(int len) {
    byte[] b = new byte[len];
    for (int i = 0; i < len; i++) {
      // Repeats a 12-character text and adds 0 to 6 to every byte, a value that changes each 1000
      // bytes, so the data compresses well without being one repeated block.
      b[i] = (byte) ("lorem ipsum ".charAt(i % 12) + (i / 1000) % 7);
    }
    return b;
  }

  @Test
  void compressFromThenDecompressIntoForEachAlgorithm() {
    byte[] src = sample(5000);
    for (byte alg = 0; alg <= 3; alg++) {
      CompressedBuffer cb = new CompressedBuffer();
      cb.setAlgorithm(alg);
      cb.compressFrom(src, src.length);
      if (alg == 0) {
        assertArrayEquals(src, cb.getData());
      } else {
        assertTrue(cb.getDataLength() < src.length / 2, "algorithm " + alg);
      }
      DataBuffer out = new DataBuffer();
      cb.decompressInto(out);
      assertArrayEquals(src, out.getBytes(), "algorithm " + alg);
    }
  }

  @Test
  void encodeThenParseGivesSameAlgorithmAndData() {
    for (int len : new int[] {100, 5000, 20000}) {
      CompressedBuffer cb = new CompressedBuffer();
      cb.setAlgorithm((byte) 0);
      cb.compressFrom(sample(len), len);
      byte[] packet = cb.encode();
      assertEquals(0xC8, packet[0] & 0xFF);

      CompressedBuffer back = new CompressedBuffer();
      back.parse(packet);
      assertEquals(0, back.getAlgorithm());
      assertArrayEquals(sample(len), back.getData());
      // Encoding a parsed buffer gives back the same bytes, for short and long data alike.
      assertArrayEquals(packet, back.encode());
    }
  }

  @Test
  void badPacketsAreRejected() {
    CompressedBuffer cb = new CompressedBuffer();
    cb.compressFrom(sample(50), 50);
    byte[] packet = cb.encode();
    byte[] otherTag = packet.clone();
    otherTag[0] = (byte) 0xCB;
    // A different tag byte fails with 130, a packet cut by one byte fails too, and encoding a
    // buffer with no data fails with 131.
    assertEquals(130, assertThrows(MessageException.class,
        () -> new CompressedBuffer().parse(otherTag)).getCode());
    byte[] cut = java.util.Arrays.copyOf(packet, packet.length - 1);
    assertThrows(MessageException.class, () -> new CompressedBuffer().parse(cut));
    assertEquals(131, assertThrows(MessageException.class,
        () -> new CompressedBuffer().encode()).getCode());
  }

  @Test
  void streamingCompressesWhatIsWrittenAndReadsItBack() {
    byte[] src = sample(300000);
    for (byte alg = 0; alg <= 3; alg++) {
      CompressedBuffer cb = new CompressedBuffer();
      cb.setAlgorithm(alg);
      // In dynamic output mode, data written in two pieces is compressed when encode is called.
      cb.setDynamicOutput(true);
      cb.write(src, 0, 1000);
      cb.write(src, 1000, src.length - 1000);
      byte[] packet = cb.encode();
      if (alg > 0) {
        assertTrue(packet.length < src.length / 2, "algorithm " + alg);
      }

      CompressedBuffer in = new CompressedBuffer();
      in.setDynamicInput(true);
      in.parse(packet);
      assertEquals(alg, in.getAlgorithm());
      ByteArrayOutputStream got = new ByteArrayOutputStream();
      byte[] b = new byte[7000];
      int n;
      // Reads in 7000-byte pieces until read returns zero or less; after the end, read keeps
      // returning -1.
      while ((n = in.read(b, 0, b.length)) > 0) {
        got.write(b, 0, n);
      }
      assertEquals(-1, in.read(b, 0, b.length));
      assertArrayEquals(src, got.toByteArray(), "algorithm " + alg);
    }
  }

  @Test
  void unknownAlgorithmThrowsOnStreamingPath() {
    CompressedBuffer out = new CompressedBuffer();
    out.setAlgorithm((byte) 9);
    out.setDynamicOutput(true);
    out.write(new byte[10], 0, 10);
    // With unknown algorithm 9, the streaming writer fails at encode with 133; compressFrom and
    // encode accept it, and only the streaming reader fails, with 132, on its first read.
    assertEquals(133, assertThrows(MessageException.class, out::encode).getCode());

    CompressedBuffer stored = new CompressedBuffer();
    stored.setAlgorithm((byte) 9);
    stored.compressFrom(sample(20), 20);
    CompressedBuffer in = new CompressedBuffer();
    in.setDynamicInput(true);
    in.parse(stored.encode());
    assertEquals(132, assertThrows(MessageException.class,
        () -> in.read(new byte[10], 0, 10)).getCode());
  }

  @Test
  void toStringNamesTheAlgorithm() {
    CompressedBuffer cb = new CompressedBuffer();
    cb.setAlgorithm((byte) 0);
    // toString names the algorithm and prints the data as hex, 4142 for "AB"; after a dynamic
    // parse it shows a placeholder with the length instead.
    cb.compressFrom("AB".getBytes(StandardCharsets.US_ASCII), 2);
    String s = cb.toString();
    assertTrue(s.contains("Compression Algorithm: Uncompressed"), s);
    assertTrue(s.contains("Compressed Data: 4142"), s);

    CompressedBuffer in = new CompressedBuffer();
    in.setDynamicInput(true);
    in.parse(cb.encode());
    assertTrue(in.toString().contains("[Dynamic Data], len = 2"), in.toString());
    cb.setAlgorithm((byte) 3);
    assertTrue(cb.toString().contains("Compression Algorithm: BZip2"));
  }
}
