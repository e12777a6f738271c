package ro.dalvetec.io;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * An output stream that passes what is written to another stream, kept in the protected field
 * <code>out</code>. Subclasses usually buffer the content in memory and store it somewhere else
 * when {@link #close()} is called.
 */
public class DelegatingOutputStream extends FilterOutputStream {

  /**
   * @param out The stream written to.
   */
  public DelegatingOutputStream(OutputStream out) {
    super(out);
  }

  @Override
  public void write(byte[] b, int off, int len) throws IOException {
    // Whole blocks go to the delegate at once (FilterOutputStream writes them byte by byte).
    out.write(b, off, len);
  }
}
