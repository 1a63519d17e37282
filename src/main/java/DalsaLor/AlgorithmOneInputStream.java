package DalsaLor;

import java.io.InputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

/**
 * Reads raw deflate (ZIP) data.
 */
public class AlgorithmOneInputStream extends InflaterInputStream {
  
  public AlgorithmOneInputStream(InputStream in) {
    super(in, new Inflater(true));
  }
}
