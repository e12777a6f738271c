package ro.dalvetec.ecss.images.eps;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Seekable reader for non seekable streams.
 * It performs dummy (slower) seeks.
 */
public class StreamSeekableReader implements SeekableReader {
  /**
   * The current offset in bytes of the file.
   */
  private long position = 0;
  /**
   * The initial stream.
   */
  private DataInputStream stream;
  
  /**
   * Constructors.
   *
   * @param inputStream The input stream to read from.
   */
  public StreamSeekableReader(InputStream inputStream) {
    // The DataInputStream wrapper supplies readUnsignedByte and readFully. Both throw EOFException
    // when the data ends early.
    stream = new DataInputStream(inputStream);
  }

  @Override
  public long readUnsignedByte() throws IOException {
    long result =  stream.readUnsignedByte();
    // Every read advances position by exactly the bytes consumed. seek relies on this count to
    // know how many bytes to skip.
    position++;
    return result;
  }

  @Override
  public void readFully(byte[] buffer) throws IOException {
    stream.readFully(buffer);
    position += buffer.length;
  }

  @Override
  public void readFullyRange(byte[] buffer, int offset, int length) throws IOException {
    stream.readFully(buffer, offset, length);
    position += length;
  }

  @Override
  public void seek(long seek) throws IOException {
    long diff = (seek - position);
    // A forward seek reads and discards diff bytes, e.g. 6 bytes to go from position 24 to 30. A
    // seek to the current position reads nothing.
    if (diff >= 0) {
      for (int i=0; i<diff; i++) {
        stream.read();
      }
      position = seek;
    } else {
      // Bytes already consumed from a stream cannot be read again, so moving backwards is refused.
      throw new IOException("Cannot seek backwards.");
    }
  }

  @Override
  public void close() throws IOException {
    stream.close();
  }
  
}
