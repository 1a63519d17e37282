/*
 * Wraps a stream in a BZip2 decompressor; concatenated decides whether streams after the first are
 * also decoded.
 */
package DalsaLor;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream;

/**
 * Opens BZip2 decompression on a stream.
 */
public class BZip2Decoder {
  
  InputStream open(InputStream in, boolean concatenated) throws IOException {
    return new BZip2CompressorInputStream(in, concatenated);
  }
}
