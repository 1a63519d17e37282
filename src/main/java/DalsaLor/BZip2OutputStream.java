package DalsaLor;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorOutputStream;

/**
 * Writes BZip2 data; the level (1 to 9) is the block size in units of 100 000 bytes.
 */
public class BZip2OutputStream extends BZip2CompressorOutputStream {
  
  public BZip2OutputStream(OutputStream out, int level, Object unused) throws IOException {
    super(out, Math.max(MIN_BLOCKSIZE, Math.min(MAX_BLOCKSIZE, level)));
  }
}
