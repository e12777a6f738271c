package ro.dalvetec.basic.io;

import java.io.IOException;
import java.io.Reader;

/**
 * Reader that keeps what it reads so it can go back to the first character with {@link #rewind()}.
 * After {@link #willNotRewind()} the kept characters are replayed once more and nothing more is
 * kept. Closing it before {@link #willNotRewind()} leaves the wrapped reader open, so a later
 * rewind still works.
 */
public class RewindableReader extends Reader {

  /**
   * The wrapped reader.
   */
  private final Reader reader;

  /**
   * The characters read so far, <code>null</code> once they are no longer kept.
   */
  private char[] buffer = new char[1024];

  /**
   * The number of kept characters.
   */
  private int count;

  /**
   * The position of the next character to replay from the buffer.
   */
  private int position;

  /**
   * <code>true</code> while the read characters are kept.
   */
  private boolean keeping = true;

  /**
   * Constructor.
   *
   * @param reader The wrapped reader.
   */
  public RewindableReader(Reader reader) {
    this.reader = reader;
  }

  @Override
  public int read(char[] cbuf, int off, int len) throws IOException {
    if (len == 0) {
      return 0;
    }
    if (buffer != null && position < count) {
      int n = Math.min(len, count - position);
      System.arraycopy(buffer, position, cbuf, off, n);
      position += n;
      if (!keeping && position == count) {
        buffer = null;
      }
      return n;
    }
    int n = reader.read(cbuf, off, len);
    if (n > 0 && keeping) {
      if (count + n > buffer.length) {
        char[] bigger = new char[Math.max(buffer.length * 2, count + n)];
        System.arraycopy(buffer, 0, bigger, 0, count);
        buffer = bigger;
      }
      System.arraycopy(cbuf, off, buffer, count, n);
      count += n;
      position = count;
    }
    return n;
  }

  /**
   * Goes back to the first character.
   *
   * @throws IllegalStateException If the characters are no longer kept.
   */
  public void rewind() {
    if (!keeping) {
      throw new IllegalStateException("The reader can no longer be rewound.");
    }
    position = 0;
  }

  /**
   * No more rewinds will be asked: the kept characters are replayed up to where the reading was,
   * then the reading goes on from the wrapped reader and nothing more is kept.
   */
  public void willNotRewind() {
    keeping = false;
    if (buffer != null && position >= count) {
      buffer = null;
    }
  }

  /**
   * Closes the wrapped reader, once no more rewinds will be asked.
   */
  @Override
  public void close() throws IOException {
    if (!keeping) {
      reader.close();
    }
  }
}
