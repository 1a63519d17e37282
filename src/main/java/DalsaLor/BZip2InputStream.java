package DalsaLor;

import java.io.BufferedInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads BZip2 data through the given decoder, buffering the source by bufferSize bytes.
 */
public class BZip2InputStream extends FilterInputStream {
  
  public BZip2InputStream(InputStream in, BZip2Decoder decoder, int bufferSize,
      int unused, boolean concatenated) throws IOException {
    super(decoder.open(new BufferedInputStream(in, bufferSize), concatenated));
  }
}
