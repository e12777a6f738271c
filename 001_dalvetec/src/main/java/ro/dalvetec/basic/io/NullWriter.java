package ro.dalvetec.basic.io;

import java.io.Writer;

/**
 * A writer that throws away what is written to it.
 */
public class NullWriter extends Writer {

  @Override
  public void write(int c) {
    // Thrown away.
  }

  @Override
  public void write(char[] cbuf, int off, int len) {
    // Thrown away.
  }

  @Override
  public void write(String str, int off, int len) {
    // Thrown away.
  }

  @Override
  public Writer append(CharSequence csq) {
    return this;
  }

  @Override
  public Writer append(CharSequence csq, int start, int end) {
    return this;
  }

  @Override
  public Writer append(char c) {
    return this;
  }

  @Override
  public void flush() {
    // Nothing buffered.
  }

  @Override
  public void close() {
    // Nothing to release.
  }
}
