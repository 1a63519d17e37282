package DalsaLor;

import java.io.OutputStream;
import java.util.zip.DeflaterOutputStream;

/**
 * Writes ZLIB data.
 */
public class AlgorithmTwoOutputStream extends DeflaterOutputStream {
  
  public AlgorithmTwoOutputStream(OutputStream out) {
    super(out);
  }
  
  public void setLevel(int level) {
    def.setLevel(level);
  }
}
