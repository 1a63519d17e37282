package DalsaLor;

import java.io.InputStream;
import java.util.zip.InflaterInputStream;

/**
 * Reads ZLIB data.
 */
public class AlgorithmTwoInputStream extends InflaterInputStream {
  
  public AlgorithmTwoInputStream(InputStream in) {
    super(in);
  }
}
