/*
 * Checks that CompressingStage reads from its input source and writes raw LZMA2 to its output,
 * less than half the input size, which the XZ library's LZMA2 reader decodes back to exactly the
 * input.
 */
package DalsaLor;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import org.junit.jupiter.api.Test;
import org.tukaani.xz.LZMA2InputStream;

class CompressingStageTest {

  @Test
  void processWritesLzma2ThatTheXzReaderDecodes() throws Exception {
    byte[] src = new byte[200000];
    for (int i = 0; i < src.length; i++) {
      src[i] = (byte) ((i * 31) % 253 ^ (i >> 9));
    }
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    CompressingStage stage = new CompressingStage();
    stage.onInput(0, () -> new ByteArrayInputStream(src));
    stage.onOutput(0, () -> out);
    stage.process();

    byte[] lzma2 = out.toByteArray();
    assertTrue(lzma2.length < src.length / 2);
    // 1 << 18 is a 256 KiB dictionary, larger than the 200000-byte input.
    LZMA2InputStream in = new LZMA2InputStream(new ByteArrayInputStream(lzma2), 1 << 18);
    assertArrayEquals(src, in.readAllBytes());
    assertEquals(-1, in.read());
  }
}
