package ro.dalvetec.net.protocol.http.abstraction;

import java.io.Closeable;
import java.io.IOException;

/**
 * This class is similar to the <strong>ClientSettings</strong> base class
 * with the only difference that it can retain a {Closeable} resource
 * that is released when the session is completed.
 * 
 *
 */
public class WebdavSession extends ClientSettings implements Closeable, ro.dalvetec.net.protocol.http.ClientSession {

  private Closeable closeable = null;


  /**
   * Replacing the resource does not close the previous one. Only the last one set is closed.
   */
  public void setCloseable(Closeable closeable) {
    this.closeable = closeable;
  }
  /**
   * Close the retained resource, if any.
   */
  @Override
   public void close() throws IOException {
    // Does nothing when no resource is set. The reference is kept, so a second close calls it
    // again.
    if (closeable != null) {
      closeable.close();
    }
  }
}
