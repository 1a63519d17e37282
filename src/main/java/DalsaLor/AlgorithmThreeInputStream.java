package DalsaLor;

import java.io.BufferedInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads BZip2 data through the given decoder, buffering the source by bufferSize bytes.
 */
public class AlgorithmThreeInputStream extends FilterInputStream {
  
  public AlgorithmThreeInputStream(InputStream in, AlgorithmThreeDecoder decoder, int bufferSize,
      int unused, boolean concatenated) throws IOException {
    super(decoder.open(new BufferedInputStream(in, bufferSize), concatenated));
  }
}
