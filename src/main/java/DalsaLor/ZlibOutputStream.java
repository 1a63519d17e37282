/*
 * Compresses the bytes written to it into the wrapped stream with the inherited deflater, whose
 * level can be changed.
 */
package DalsaLor;

import java.io.OutputStream;
import java.util.zip.DeflaterOutputStream;

/**
 * Writes ZLIB data.
 */
public class ZlibOutputStream extends DeflaterOutputStream {
  
  public ZlibOutputStream(OutputStream out) {
    super(out);
  }
  
  public void setLevel(int level) {
    def.setLevel(level);
  }
}
