package ro.dalvetec.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.function.IntConsumer;

/**
 * Stream that reports, in percents of its length, how much of it was read.
 */
public class ProgressInputStream extends FilterInputStream {

  /**
   * The length, -1 if not known.
   */
  private final long length;

  /**
   * Told the new percentage each time it grows.
   */
  private final IntConsumer listener;

  /**
   * The bytes read so far.
   */
  private long count;

  /**
   * The last percentage reported.
   */
  private int percent = -1;

  /**
   * Constructor.
   *
   * @param in The stream.
   * @param length Its length, -1 if not known (nothing is reported then).
   * @param listener Told the new percentage each time it grows.
   */
  public ProgressInputStream(InputStream in, long length, IntConsumer listener) {
    super(in);
    this.length = length;
    this.listener = listener;
  }

  @Override
  public int read() throws IOException {
    int b = super.read();
    if (b != -1) {
      advance(1);
    }
    return b;
  }

  @Override
  public int read(byte[] b, int off, int len) throws IOException {
    int n = super.read(b, off, len);
    if (n > 0) {
      advance(n);
    }
    return n;
  }

  /**
   * @param n How many bytes were read.
   */
  private void advance(int n) {
    count += n;
    if (length > 0) {
      int p = (int) Math.min(100, count * 100 / length);
      if (p > percent) {
        percent = p;
        listener.accept(p);
      }
    }
  }
}
