package ro.dalvetec.net.protocol.http;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * A request body held in memory; it can be sent again (after a redirect or an authentication).
 */
public class ByteArrayRequestBody implements RewindableBody {

  /** The bytes. */
  private final byte[] bytes;

  /**
   * @param bytes The bytes of the body.
   */
  public ByteArrayRequestBody(byte[] bytes) {
    this.bytes = bytes.clone();
  }

  @Override
  public InputStream openStream() {
    return new ByteArrayInputStream(bytes);
  }

  @Override
  public int getLength() {
    return bytes.length;
  }
}
