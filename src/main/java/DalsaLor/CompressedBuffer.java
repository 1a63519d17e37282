/*
 * Message of kind 8 that carries a one-byte compression algorithm id followed by the payload. The
 * payload can be handled whole: compressFrom compresses a byte array into data, and decompressInto
 * inflates data into a caller's buffer. It can also be streamed: fillInput, flushOutput and
 * closeOutput share the inherited buffer and count with compressor streams that are built on first
 * use over this message's payload. The same algorithm codes pick the codec in both paths: 1 for
 * the deflate classes, 2 for the zlib classes, 3 for BZip2, and 0 for uncompressed data in the
 * streaming path.
 */
package DalsaLor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.InflaterInputStream;

public class CompressedBuffer extends MessageBase {

  
  
  
  /**
   * Defaults to 1; it is the only field written by encodeBody ahead of the payload.
   */
  private byte algorithm;
  
  
  /**
   * Holds the payload as stored, which is the compressed bytes whenever compressFrom ran with
   * algorithm 1 to 3.
   */
  private DataBuffer data = new DataBuffer();
  
  /**
   * Passed to the compressors; it is not encoded, so it only affects compression done later in
   * this process.
   */
  private int level;
  
  
  
  /**
   * Created by the first fillInput call and kept for every later call, so the algorithm must not
   * change while a read is in progress.
   */
  InputStream zin;
  
  /**
   * Created by the first flushOutput call; closeOutput needs that call to have happened first.
   */
  OutputStream zout;
  
  public CompressedBuffer() {
    
    setKind(8);
    algorithm = 1;
    level = 4;
    zin = null;
    zout = null;
  }
  
  public byte getAlgorithm() {
    // ensureParsed runs first, so a received message returns its parsed value rather than the
    // constructor default.
    ensureParsed();
    return algorithm;
  }
  
  public void setAlgorithm(byte v) {
    // The message is marked dirty only on a real change.
    if(algorithm != v) {
      algorithm = v;
      markDirty();
    }
  }
  
  public byte[] getData() {
    ensureParsed();
    return data.getBytes();
  }
  
  public int getDataLength() {
    ensureParsed();
    return data.length();
  }
  
  public void setData(byte[] v, int len) {
    data.setBytes(v, len);
    markDirty();
  }
  
  public void setLevel(int v) {
    level = v;
  }
  
  @Override
  public int getMessageType() {
    return 1;
  }

  /**
   * Appends decompressed bytes to buf without clearing it; any algorithm other than 1 to 3 copies
   * the stored bytes through unchanged.
   */
  public void decompressInto(DataBuffer buf) {
    
    
    InputStream is = new ByteArrayInputStream(getData());
    
    try {
      switch(getAlgorithm()) {
        case 1:
          is = new DeflateInputStream(is);
          break;
        case 2:
          is = new InflaterInputStream(is);
          break;
        case 3:
          is = new BZip2InputStream(
              is, new BZip2Decoder(), 4096, 0, false
          );
        default:
          break;
      }
      
      int len = 0;
      byte[] b = new byte[65536];
      // Reads in 64 KiB chunks until read signals the end of the stream.
      while((len = is.read(b,0,b.length)) > 0) {
        buf.append(b, len);
      }
      is.close();
    }
    catch(IOException ioex) {
      throw new MessageException(
          ioex, 132,
          "Decompress data failed."
      );
    } 
  }
  
  public void compressFrom(byte[] src, int len) {
    
    // A null source or a length of zero or less leaves the stored data as it was.
    if(src == null || len <= 0) return;
    
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    OutputStream os = null;
    
    try {
      switch(getAlgorithm()) {
        case 1:
          os = new DeflateOutputStream(bos);
          ((DeflateOutputStream)os).setLevel(level);
          break;
        case 2:
          os = new ZlibOutputStream(bos);
          ((ZlibOutputStream)os).setLevel(level);
          break;
        case 3:
          os = new BZip2OutputStream(bos, level, null);
          break;
        // Any other algorithm, 0 included, stores the source bytes uncompressed.
        default:
          setData(src, len);
          return;
      }
      os.write(src,0,len);
      // The stream is closed before toByteArray, so the compressor has written its final block
      // into bos.
      os.close();
      byte[] compressed = bos.toByteArray();
      setData(compressed, compressed.length);
    }
    catch(IOException ioex) {
      throw new MessageException(
          ioex, 133,
          "Decompress data failed."
      );
    }
  }  

  
  
  
  @Override
  protected void fillInput() {
    // Refills the inherited buffer with up to 131072 decompressed bytes, so buffer must hold at
    // least that many; count is set to the bytes read.
    try {
      if(zin == null) {
        PayloadInputStream uis = new PayloadInputStream(this);
        switch(getAlgorithm()) {
          case 0:  
            zin = uis;
            break;
          case 1:
            zin = new DeflateInputStream(uis);
            break;
          case 2:
            zin = new InflaterInputStream(uis);
            break;
          case 3:
            zin = new BZip2InputStream(
                uis, new BZip2Decoder(), 4096, 0, false
            );
            break;
          default:
            throw new MessageException(
                132, 
                "Unsupported compression algorithm."
            );
        }
      }
      
      
      position = 0;
      count = 0;
      int read = 0, remaining = 131072; 
      // The loop body breaks at once, so at most one read is made per refill.
      while((read = zin.read(buffer, position, remaining)) > 0) {
        count = read;
        break;
      }
      
      // A negative read means end of stream; count stays 0 and zin is closed.
      if(read < 0) zin.close();
    }
    catch(IOException ioex) {
      throw new MessageException(
          ioex, 132,
          "Decompress data failed."
      );
    }
  }
  
  @Override
  protected void flushOutput() {
    try {
      if(zout == null) {
        PayloadOutputStream uos = new PayloadOutputStream(this);
        switch(getAlgorithm()) {
          case 0:  
            zout = uos;
            break;
          case 1:
            zout = new DeflateOutputStream(uos);
            ((DeflateOutputStream)zout).setLevel(level);
            break;
          case 2:
            zout = new ZlibOutputStream(uos);
            ((ZlibOutputStream)zout).setLevel(level);
            break;
          case 3:
            zout = new BZip2OutputStream(uos, level, null);
            break;
          default:
            throw new MessageException(
                133,
                "Unsupported compression algorithm."
            );
        }
      }
      
      // Sends the count buffered bytes through the compressor, then resets count so the buffer can
      // be filled again.
      zout.write(buffer, 0, count);
      count = 0;
    }
    catch(IOException ioex) {
      throw new MessageException(
          ioex, 133,
          "Decompress data failed."
      );
    }
  }

  @Override
  protected void closeOutput() {
    try {
      // Closing zout writes the compressor's trailing data into the payload stream.
      zout.close();
    }
    catch(IOException ioex) {
      throw new MessageException(
          ioex, 133,
          "Decompress data failed."
      );
    }
  }
  
  @Override
  protected void encodeBody(DataBuffer buf) throws MessageException {
    
    writeValue(buf, algorithm, 1);
    // With dynamic output the payload is not appended here; it goes through the streaming path
    // instead, and only static data must be non-empty.
    if(isDynamicOutput() == false) {
      if(data.length() <= 0) throw new MessageException(
          131, MessageUtil.getErrorText(131)
      );
      buf.append(data.getBytes(), data.length());
    }
  }
  
  @Override
  protected void parseBody() throws MessageException {
    
    algorithm = (byte)readValue(1);
    // The old payload is cleared first so the parsed bytes are not appended to it.
    data.clear();
    readData(data, -1);
  }
  
  @Override
  public String toString() {
    // The superclass call fills text with the common fields, and this method appends its own
    // fields to it.
    super.toString();
    
    text.append("\r\n\tCompression Algorithm: ");
    text.append(MessageUtil.getAlgorithmName(getAlgorithm()));
    text.append("\r\n\tCompressed Data: ");
    if (isDynamicInput() || isDynamicOutput()) {
      text.append("[Dynamic Data]");
      if (isDynamicInput()) {
        text.append(", len = ");
        text.append(getDynamicLength());
      }
    }
    else {
      MessageUtil.appendHex(
          getData(), getDataLength(), text);
    }
    return text.toText();
  }  
  
}
