/*
 * Compresses to deflate data with no zlib header or checksum, at the default level. setLevel
 * changes the level through the inherited deflater.
 */
package DalsaLor;

import java.io.OutputStream;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

/**
 * Writes raw deflate (ZIP) data.
 */
public class DeflateOutputStream extends DeflaterOutputStream {
  
  public DeflateOutputStream(OutputStream out) {
    super(out, new Deflater(Deflater.DEFAULT_COMPRESSION, true));
  }
  
  public void setLevel(int level) {
    def.setLevel(level);
  }
}
