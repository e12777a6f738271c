package ro.dalvetec.basic.io.crypt;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Stream that encrypts, byte by byte, what it writes to another stream.
 */
public abstract class CryptedOutputStream extends FilterOutputStream {

  /**
   * Constructor.
   *
   * @param out The stream that receives the encrypted bytes.
   */
  protected CryptedOutputStream(OutputStream out) {
    super(out);
  }

  /**
   * @param c A byte.
   * @return The encrypted byte.
   */
  protected abstract byte encrypt(byte c);

  @Override
  public void write(int b) throws IOException {
    out.write(encrypt((byte) b));
  }

  @Override
  public void write(byte[] b, int off, int len) throws IOException {
    for (int i = 0; i < len; i++) {
      write(b[off + i]);
    }
  }
}
