package ro.dalvetec.basic.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.io.Writer;

/**
 * Useful utilities for IO streams.
 */
public class IOStreamUtil {

  /** A wrapper which allows us to share the code between the simple {@code InputStream} and {@code RandomAccessFile}. **/
  public interface InputStreamWrapper {

    /**
     * @see java.io.InputStream#read(byte[], int, int)
     * @see java.io.RandomAccessFile#read(byte[], int, int)
     */
    int read(byte[] buffer, int offset, int length) throws IOException;

  }

  /**
   * Copy the content of the {@link Reader} into the {@link Writer}.
   * 
   * @param reader The source. 
   * @param writer The destination.
   * 
   * @throws IOException If an IO problem occurs.
   */
  public static void copyAll(Reader reader, Writer writer) throws IOException {
    // The writer is flushed but neither stream is closed.
    int bufSize = 4096;
    char[] buffer = new char[bufSize];
    int readCount = reader.read(buffer);
    while(readCount >= 0) {
      writer.write(buffer, 0, readCount);
      readCount = reader.read(buffer);
    }
    writer.flush();
  }

  /**
   * Copy the content of the {@link Reader} into the {@link Writer}.
   * 
   * @param reader The source. 
   * @param writer The destination.
   * @param length The length to be copied.
   * 
   * @throws IOException If an IO problem occurs.
   */
  public static void copy(Reader reader, Writer writer, int length) throws IOException {
    // -1 means copy everything. Zero or other negative lengths copy nothing, and the copy stops
    // early at end of stream.
    if(length == -1) {
      copyAll(reader, writer);
    } else {
      int bufSize = 4096;
      char[] buffer = new char[bufSize];
      int remaining = length;
      int read = -1;
      int toRead = remaining > bufSize ? bufSize : remaining;
      while(toRead > 0 && (read = reader.read(buffer, 0, toRead)) > 0) {
        writer.write(buffer, 0, read);
        remaining -= read;
        toRead = remaining > bufSize ? bufSize : remaining;
      }
    }
  }

  /**
   * Fully read WARNING doesn't return all the available data print as normal String, it returns only the max number of chars allowed in the char array.
   * 
   * @param reader The reader.
   * @param charArray The array.
   * 
   * @return The number of read chars.
   * 
   * @throws IOException If an IO problem occurs.
   */
  public final static int readFully(Reader reader, char[] charArray) throws IOException {
    int n = 0;
    int off = 0;
    boolean eofEncountered = false;
    do {
      // Keeps reading until the array is full, because a single read may return fewer characters.
      int count = reader.read(charArray, off + n, charArray.length - n);
      if (count < 0) {
        eofEncountered = true;
        break;
      }
      n += count;
    } while (n < charArray.length);
    // -1 only when end of stream comes before any character. Otherwise the count may be below the
    // array length.
    if (eofEncountered && n == 0) {
      n = -1;
    }
    return n;
  }

  /**
   * Fully read WARNING doesn't return all the available data print as normal String, it returns only the max number of chars allowed in the char array.
   * 
   * @param inputStream The input stream.
   * @param byteArray That array where to store the read data.
   * 
   * @return The number of read data.
   * 
   * @throws IOException If an IO problem occurs.
   */
  public final static int readFully(InputStream inputStream, byte byteArray[]) throws IOException {
    return readFully(inputStream, byteArray, 0, byteArray.length);
  }

  /**
   * Fully read a RandomAccessFile.
   * 
   * @param raf The file to read from.
   * @param byteArray Where to put the data.
   * @param off The read offset.
   * @param len The read length.
   * 
   * @return The number of read bytes.
   * 
   * @throws IOException If an IO problem occurs.
   */
  public final static int readFully(final RandomAccessFile raf, byte byteArray[], int off, int len) throws IOException {
        // The wrapper lets one read loop serve both RandomAccessFile and InputStream.
        InputStreamWrapper wrapper = new InputStreamWrapper() {

            public int read(byte[] buffer, int offset, int length) throws IOException {
                return raf.read(buffer, offset, length);
            }
      
    };

        return readFully(wrapper, byteArray, off, len);
  }

  /**
   * Fully read WARNING doesn't return all the available data print as normal String, it returns only the max number of chars allowed in the char array.
   * 
   * @param inputStream The input stream to read from.
   * @param byteArray Where to put the data.
   * @param off The read offset.
   * @param len The read length.
   * 
   * @return The number of read bytes.
   * 
   * @throws IOException If an IO problem occurs.
   */
  private final static int readFully(final InputStream inputStream, byte byteArray[], int off, int len) throws IOException {
        InputStreamWrapper wrapper = new InputStreamWrapper() {

            public int read(byte[] buffer, int offset, int length) throws IOException {
                return inputStream.read(buffer, offset, length);
            }
      
    };

        return readFully(wrapper, byteArray, off, len);
  }

  /**
   * Fully read a {@link InputStreamWrapper}.
   * 
   * @param wrapper The reader, either for a InputStream or a RandomAccessFile.
   * @param byteArray Where to put the data.
   * @param off The read offset.
   * @param len The read length.
   * 
   * @return The number of read bytes.
   * 
   * @throws IOException If an IO problem occurs.
   */
  private final static int readFully(InputStreamWrapper wrapper, byte byteArray[], int off, int len) throws IOException {
    int n = 0;
    boolean eofEncountered = false;
    do {
      // Reads repeatedly into the unfilled part of the range starting at off, until len bytes or
      // end of stream.
      int count = wrapper.read(byteArray, off + n, len - n);
      if (count < 0) {
        eofEncountered = true;
        break;
      }
      n += count;
    } while (n < len);
    // -1 only when end of stream comes before any byte. A partial count below len means the stream
    // ended early.
    if (eofEncountered && n == 0) {
      n = -1;
    }
    return n;
  }

  /**
   * Close the stream.
   * 
   * @param in The stream to close.
   */
  public static void closeQuietly(InputStream in) {
    // Null is accepted, and close failures are ignored.
    if (in == null) {
      return;
    }
    try {
      in.close();
    } catch (IOException e) {
      // Ignore.
    }
  }

}
