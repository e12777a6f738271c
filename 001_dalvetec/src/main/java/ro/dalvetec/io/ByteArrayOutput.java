package ro.dalvetec.io;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * An in-memory output stream whose content can be read back as an input stream without copying.
 */
public class ByteArrayOutput extends ByteArrayOutputStream {

  /**
   * Constructor with the default initial size.
   */
  public ByteArrayOutput() {
    super();
  }

  /**
   * @param size The initial size of the buffer.
   */
  public ByteArrayOutput(int size) {
    super(size);
  }

  /**
   * @return A stream over the bytes written so far. It shares the buffer, so it must be read
   *         before more is written.
   */
  public synchronized InputStream toInputStream() {
    return new ByteArrayInputStream(buf, 0, count);
  }
}
