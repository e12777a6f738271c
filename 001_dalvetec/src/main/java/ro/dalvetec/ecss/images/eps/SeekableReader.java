package ro.dalvetec.ecss.images.eps;

import java.io.IOException;

/**
 * A Seekable Reader interface.
 */
public interface SeekableReader {

  /**
   * Read the next octet and advance the position.
   *
   * @return An unsigned byte expressed as a Java <code>long</code>.
   * @throws IOException In case of reading error.
   */
  long readUnsignedByte() throws IOException;

  /**
   * Read exactly buffer.length bytes from the stream and advance the position.
   * @param buffer the bytes to fill.
   */
  void readFully(byte[] buffer) throws IOException;

  /**
   * Read exactly length bytes from the stream and advance the position.
   * @param buffer The bytes to fill.
   * @param offset The start offset in the buffer.
   * @param length The bytes to read.
   * 
   * @throws IOException In case of reading error. 
   */
  void readFullyRange(byte[] buffer, int offset, int length) throws IOException;

  /**
   * Seek to position which starts with 0.
   * 
   * @param seek The position to seek in.
   * @throws IOException In case of errors (e.g. seak after EOF.)
   */
  void seek(long seek) throws IOException;

  /**
   * Close the underlying stream.
   * @throws IOException or errors.
   */
  void close() throws IOException;
}
