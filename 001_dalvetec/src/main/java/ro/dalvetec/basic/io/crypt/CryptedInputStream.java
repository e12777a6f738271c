package ro.dalvetec.basic.io.crypt;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stream that decrypts, byte by byte, what it reads from another stream.
 */
public abstract class CryptedInputStream extends FilterInputStream {

  /**
   * Constructor.
   *
   * @param in The stream of encrypted bytes.
   */
  protected CryptedInputStream(InputStream in) {
    super(in);
  }

  /**
   * @param c An encrypted byte.
   * @return The decrypted byte.
   */
  protected abstract byte decrypt(byte c);

  @Override
  public int read() throws IOException {
    int b = super.read();
    return b == -1 ? -1 : decrypt((byte) b) & 0xFF;
  }

  @Override
  public int read(byte[] b, int off, int len) throws IOException {
    int n = super.read(b, off, len);
    for (int i = 0; i < n; i++) {
      b[off + i] = decrypt(b[off + i]);
    }
    return n;
  }

  /**
   * Skipping would lose the position of the cipher, so it reads and drops the bytes.
   */
  @Override
  public long skip(long n) throws IOException {
    long skipped = 0;
    while (skipped < n && read() != -1) {
      skipped++;
    }
    return skipped;
  }
}
