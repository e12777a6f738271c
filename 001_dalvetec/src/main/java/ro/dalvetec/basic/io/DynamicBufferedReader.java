package ro.dalvetec.basic.io;

import java.io.IOException;
import java.io.Reader;

/**
 * This class buffers a Readers data until the client stops buffering or the
 * Reader cannot supply. The Reader does not buffer any of its own data, so if
 * not all the data was read from it then it must be recreated starting from the
 * data used to create it.
 * <p>
 * The reader can close the Reader if the setCanClose method is called with true
 * parameter, otherwise it doesn't.
 * 
 * 
 */
public class DynamicBufferedReader extends Reader {
  /**
   * The Reader supplies the data.
   */
  private Reader actualReader;
  /**
   * A StringBuffer that holds the data read from actualReader until it stops buffering
   */
  private StringBuffer data;
  /**
   * Specifies if the actual reader can be closed.
   */
  private boolean canClose = false;
  /**
   * Specifies if the reader buffers data.
   */
  private boolean buffering = true;
  /**
   * The current index to be used while reading from data.
   */
  int dataIndex = 0;
  
  /**
   * Create a new DynamicBufferedReader, wrapping <code>in</code> and with an
   * internal buffer initilly capable of holding <code>sz</code>
   * characters.
   * <p>
   * When created the reader starts buffering data. Use
   * {@link #stopBuffering()} to make it replay the buffered data and then
   * read directly from the Reader.
   * 
   * @param in the Reader from which the data will be read.
   * @param sz the initial capacity of the internal buffer.
   */
  public DynamicBufferedReader(Reader in, int sz) {
    // sz is only the starting capacity; the buffer keeps growing for as long as buffering lasts.
    data = new StringBuffer(sz);
    actualReader = in;
  }
  
  /**
   * Set canClose. If true the Reader will be closed when this instance is
   * closed, otherwise it is not closed.
   * 
   * @param canClose <code>true</code> if the wrapped Reader can be closed.
   */
  public void setCanClose(boolean canClose) {
    this.canClose = canClose;
  }

  /**
   * Close
   * 
   * @exception IOException If the Reader cannot be closed
   * @see java.io.Reader#close()
   */
  public void close() throws IOException {
    if (canClose) {
      // By default the wrapped reader stays open after close().
      actualReader.close();
    }
  }

  /**
   * If we are still buffering the data is read from the Reader but a copy of it
   * is stored in the internal buffer. If we have stopped buffering we are
   * reading the data from the internal buffer.
   * 
   * @see java.io.Reader#read(char[], int, int)
   */
  public int read(char[] cbuf, int off, int len) throws IOException {
    if (buffering) {
      // still buffering data
      int n;
      n = actualReader.read(cbuf, off, len);
      // -1 and 0 pass through without touching the buffer.
      if (n > 0) {
        // Stores exactly what the caller received so it can be replayed later.
        data.append(cbuf, off, n);
      }
      return n;
    }
    // After stopBuffering, buffered characters come first. A single call never mixes replayed and
    // fresh data, so it may return fewer than len.
    if (dataIndex < data.length()) {
      int end = dataIndex + len;
      if (end > data.length()) {
        end = data.length();
      }
      data.getChars(dataIndex, end, cbuf, off);
      // len now holds the count actually copied.
      len = end - dataIndex;
      dataIndex = end;
      return len;
    }
    // Buffer exhausted: read straight from the source, which resumes where buffering left off.
    return actualReader.read(cbuf, off, len);
  }

  /**
   * Prevents the Reader from storing data in the internal buffer and tells it
   * to read the data directly from the Reader if previously some data was read
   * from the Reader (after this call the Reader acts like a non buffered stream
   * and the data in the buffer can be ignored).
   * 
   * @throws IllegalStateException if the reader stopped buffering.
   */
  public void stopBuffering() {
    if (!buffering) {
      throw new IllegalStateException("Buffering was already stopped!");
    }
    // One-way switch; buffering cannot be resumed.
    buffering = false;
  }
}
