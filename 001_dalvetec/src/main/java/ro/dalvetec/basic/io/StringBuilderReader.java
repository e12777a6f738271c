package ro.dalvetec.basic.io;

import java.io.IOException;
import java.io.Reader;

/**
 * Reads the characters of a {@link CharSequence} (a <code>StringBuilder</code> usually) without
 * copying it into a string first. The sequence must not change while it is read.
 */
public class StringBuilderReader extends Reader {

  /** The characters read. */
  private CharSequence content;
  /** The position of the next character. */
  private int next;
  /** The marked position. */
  private int mark;

  /**
   * @param content The characters to read.
   */
  public StringBuilderReader(CharSequence content) {
    this.content = content;
  }

  /**
   * @throws IOException If the reader is closed.
   */
  private void ensureOpen() throws IOException {
    if (content == null) {
      throw new IOException("Stream closed");
    }
  }

  @Override
  public int read() throws IOException {
    synchronized (lock) {
      ensureOpen();
      return next < content.length() ? content.charAt(next++) : -1;
    }
  }

  @Override
  public int read(char[] cbuf, int off, int len) throws IOException {
    synchronized (lock) {
      ensureOpen();
      if (off < 0 || len < 0 || off + len > cbuf.length) {
        throw new IndexOutOfBoundsException();
      }
      if (len == 0) {
        return 0;
      }
      int length = content.length();
      if (next >= length) {
        return -1;
      }
      int n = Math.min(length - next, len);
      if (content instanceof StringBuilder) {
        ((StringBuilder) content).getChars(next, next + n, cbuf, off);
      } else {
        for (int i = 0; i < n; i++) {
          cbuf[off + i] = content.charAt(next + i);
        }
      }
      next += n;
      return n;
    }
  }

  @Override
  public long skip(long n) throws IOException {
    synchronized (lock) {
      ensureOpen();
      long skipped = Math.max(0, Math.min(content.length() - next, n));
      next += (int) skipped;
      return skipped;
    }
  }

  @Override
  public boolean ready() throws IOException {
    synchronized (lock) {
      ensureOpen();
      return true;
    }
  }

  @Override
  public boolean markSupported() {
    return true;
  }

  @Override
  public void mark(int readAheadLimit) throws IOException {
    synchronized (lock) {
      ensureOpen();
      mark = next;
    }
  }

  @Override
  public void reset() throws IOException {
    synchronized (lock) {
      ensureOpen();
      next = mark;
    }
  }

  @Override
  public void close() {
    content = null;
  }
}
