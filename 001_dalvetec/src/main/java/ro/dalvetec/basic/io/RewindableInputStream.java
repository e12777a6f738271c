package ro.dalvetec.basic.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stream that keeps what it reads so it can go back to the first byte with {@link #rewind()}.
 * After {@link #willNotRewind()} the kept bytes are replayed once more and nothing more is
 * kept. Closing it before {@link #willNotRewind()} leaves the wrapped stream open, so a later
 * rewind still works.
 */
public class RewindableInputStream extends InputStream {

  /**
   * The wrapped stream.
   */
  private final InputStream in;

  /**
   * The bytes read so far, <code>null</code> once they are no longer kept.
   */
  private byte[] buffer = new byte[1024];

  /**
   * The number of kept bytes.
   */
  private int count;

  /**
   * The position of the next character to replay from the buffer.
   */
  private int position;

  /**
   * <code>true</code> while the read bytes are kept.
   */
  private boolean keeping = true;

  /**
   * Constructor.
   *
   * @param in The wrapped stream.
   */
  public RewindableInputStream(InputStream in) {
    this.in = in;
  }

  @Override
  public int read() throws IOException {
    byte[] one = new byte[1];
    int n = read(one, 0, 1);
    return n <= 0 ? -1 : one[0] & 0xFF;
  }

  @Override
  public int read(byte[] b, int off, int len) throws IOException {
    if (len == 0) {
      return 0;
    }
    if (buffer != null && position < count) {
      int n = Math.min(len, count - position);
      System.arraycopy(buffer, position, b, off, n);
      position += n;
      if (!keeping && position == count) {
        buffer = null;
      }
      // The replayed bytes run on into the wrapped stream's ready ones, so a header read after a
      // short rewind comes whole.
      int more = n < len && in.available() > 0 ? read(b, off + n, len - n) : 0;
      return more > 0 ? n + more : n;
    }
    int n = in.read(b, off, len);
    if (n > 0 && keeping) {
      if (count + n > buffer.length) {
        byte[] bigger = new byte[Math.max(buffer.length * 2, count + n)];
        System.arraycopy(buffer, 0, bigger, 0, count);
        buffer = bigger;
      }
      System.arraycopy(b, off, buffer, count, n);
      count += n;
      position = count;
    }
    return n;
  }

  /**
   * @return The kept bytes still to replay and what the wrapped stream has ready.
   * @throws IOException When the wrapped stream fails.
   */
  @Override
  public int available() throws IOException {
    return (buffer != null ? count - position : 0) + in.available();
  }

  /**
   * Goes back to the first byte.
   *
   * @throws IllegalStateException If the bytes are no longer kept.
   */
  public void rewind() {
    if (!keeping) {
      throw new IllegalStateException("The stream can no longer be rewound.");
    }
    position = 0;
  }

  /**
   * No more rewinds will be asked: the kept bytes are replayed up to where the reading was,
   * then the reading goes on from the wrapped stream and nothing more is kept.
   */
  public void willNotRewind() {
    keeping = false;
    if (buffer != null && position >= count) {
      buffer = null;
    }
  }

  /**
   * Closes the wrapped stream, once no more rewinds will be asked.
   */
  @Override
  public void close() throws IOException {
    if (!keeping) {
      in.close();
    }
  }
}
