/*
 * Inflates deflate data that has no zlib header or checksum, which the true flag given to Inflater
 * selects.
 */
package DalsaLor;

import java.io.InputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

/**
 * Reads raw deflate (ZIP) data.
 */
public class DeflateInputStream extends InflaterInputStream {
  
  public DeflateInputStream(InputStream in) {
    super(in, new Inflater(true));
  }
}
