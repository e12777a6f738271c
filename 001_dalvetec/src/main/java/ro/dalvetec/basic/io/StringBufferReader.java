package ro.dalvetec.basic.io;

import java.io.Reader;

/**
 * Reader over a string buffer that sees what is appended to the buffer before it is read.
 */
public class StringBufferReader extends Reader {

  /**
   * The buffer.
   */
  private final StringBuffer buffer;

  /**
   * The position of the next character.
   */
  private int position;

  /**
   * Constructor.
   *
   * @param buffer The buffer.
   */
  public StringBufferReader(StringBuffer buffer) {
    this.buffer = buffer;
  }

  @Override
  public int read(char[] cbuf, int off, int len) {
    if (len == 0) {
      return 0;
    }
    synchronized (buffer) {
      if (position >= buffer.length()) {
        return -1;
      }
      int n = Math.min(len, buffer.length() - position);
      buffer.getChars(position, position + n, cbuf, off);
      position += n;
      return n;
    }
  }

  @Override
  public void close() {
    // Nothing to release.
  }
}
