package ro.dalvetec.basic.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;

import ro.dalvetec.basic.xml.encoding.EncodingDetectorInterface;

/**
 * Stream of the bytes of the characters a reader gives, in an encoding, through the writer the
 * encoding detector creates (which handles the byte order mark).
 */
public class ReaderInputStream extends InputStream {

  /**
   * The reader.
   */
  private final Reader reader;

  /**
   * Receives the encoded bytes.
   */
  private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

  /**
   * Encodes into {@link #bytes}.
   */
  private final OutputStreamWriter writer;

  /**
   * The encoded bytes not read yet.
   */
  private byte[] pending = new byte[0];

  /**
   * The position in {@link #pending}.
   */
  private int position;

  /**
   * <code>true</code> once the reader ended.
   */
  private boolean ended;

  /**
   * Constructor.
   *
   * @param reader The reader.
   * @param encoding The encoding.
   * @param canChangeEncoding <code>true</code> if the detector may choose another encoding.
   * @param detector Creates the writer that encodes.
   * @throws IOException If the encoding is not supported.
   */
  public ReaderInputStream(Reader reader, String encoding, boolean canChangeEncoding, EncodingDetectorInterface detector)
      throws IOException {
    this.reader = reader;
    this.writer = detector.createWriter(bytes, encoding, null, canChangeEncoding);
  }

  /**
   * Encodes more characters, if the reader has any.
   *
   * @return <code>false</code> at the end of the reader.
   * @throws IOException If reading fails.
   */
  private boolean fill() throws IOException {
    while (position >= pending.length) {
      if (ended) {
        return false;
      }
      char[] chars = new char[8192];
      int n = reader.read(chars);
      if (n == -1) {
        ended = true;
        writer.close();
      } else {
        writer.write(chars, 0, n);
        writer.flush();
      }
      pending = bytes.toByteArray();
      bytes.reset();
      position = 0;
    }
    return true;
  }

  @Override
  public int read() throws IOException {
    return fill() ? pending[position++] & 0xFF : -1;
  }

  @Override
  public int read(byte[] b, int off, int len) throws IOException {
    if (len == 0) {
      return 0;
    }
    if (!fill()) {
      return -1;
    }
    int n = Math.min(len, pending.length - position);
    System.arraycopy(pending, position, b, off, n);
    position += n;
    return n;
  }

  /**
   * Closes the reader.
   */
  @Override
  public void close() throws IOException {
    reader.close();
  }
}
